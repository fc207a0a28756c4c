/*
 * Turns one query into a BackgroundTask run on a new thread and emitted as an Observable, which is
 * what switchMap needs.
 */
package app.skills.select

import app.booking.BackgroundTask
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class SearchRequestFunction(private val presenter: SelectSkillsPresenterImpl<*>) : (String) -> Any {
    override fun invoke(p1: String): Any = Single.fromCallable(BackgroundTask(2, presenter, p1)).subscribeOn(Schedulers.newThread()).toObservable()
}

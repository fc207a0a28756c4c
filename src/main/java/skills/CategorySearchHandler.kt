/*
 * Turns a search query into an Observable by wrapping a QueryTask, built from the presenter and
 * query, in a Single.
 */
package skills

import app.booking.QueryTask
import io.reactivex.Single as AsyncCall

class CategorySearchHandler(val presenter: SkillListPresenter<FilterScreen>) : (String) -> Any {

    override fun invoke(query: String): Any {
        return AsyncCall.fromCallable(QueryTask(6, presenter, query)).toObservable()
    }
}

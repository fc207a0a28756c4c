/*
 * The same flatMap step for the user: it stores the interval on the presenter, then requests the
 * user's week on the io scheduler.
 */
package app.workingtime

import app.model.WorkingTime
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class UserIntervalsLoader(private val presenter: WorkingTimePresenter2<out WorkingTimeView>) :
  (Int) -> Single<WorkingTime> {

  override fun invoke(interval: Int): Single<WorkingTime> {
    presenter.intervalMinutes = interval
    return presenter.repositories.getUserWorkingTime().subscribeOn(Schedulers.io())
  }
}

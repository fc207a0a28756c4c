/*
 * A flatMap step that records the loaded interval on the presenter, then requests the salon week
 * for the presenter's selectedId on the io scheduler.
 */
package app.workingtime

import app.model.WorkingTime
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class SalonIntervalsLoader(private val presenter: WorkingTimePresenter2<out WorkingTimeView>) :
  (Int) -> Single<WorkingTime> {

  override fun invoke(interval: Int): Single<WorkingTime> {
    presenter.intervalMinutes = interval
    return presenter.repositories.getSalonWorkingTime(presenter.selectedId)
      .subscribeOn(Schedulers.io())
  }
}

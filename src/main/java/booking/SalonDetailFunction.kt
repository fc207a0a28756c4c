/*
 * Stores the salon working time on the presenter when invoked, before any subscription, then reads
 * an Int from the repository through CallableTask on the io scheduler.
 */
package booking

import app.async.CallableTask
import app.model.WorkingTime
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class SalonDetailFunction(val presenter: SchedulePresenter<*>) : (WorkingTime) -> Single<Int> {
    override fun invoke(workingTime: WorkingTime): Single<Int> {
        presenter.workSchedule = workingTime
        return Single.fromCallable(CallableTask(presenter.salonId, 6, presenter.repository)).map { it as Int }.subscribeOn(Schedulers.io())
    }

}

package booking

import app.async.CallableTask
import app.model.WorkingTime
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class SalonDetailFunction(val presenter: SchedulePresenter<ScheduleView?>) : (WorkingTime) -> Single<Any> {
    override fun invoke(workingTime: WorkingTime): Single<Any> {
        // Stores the working time, then runs CallableTask for this salon on the IO scheduler.
        presenter.setWorkSchedule(workingTime)
        return Single.fromCallable(CallableTask(presenter.salonId, 6, presenter.getRepository())).subscribeOn(Schedulers.io())
    }

}

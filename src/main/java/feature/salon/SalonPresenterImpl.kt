/*
 * Loads a boolean status off the main thread and shows a formatted count message in the attached
 * SalonView. The use case and resource provider are also passed to the base presenter.
 */
package feature.salon

import app.repository.SdkStartupTask
import app.base.BasePresenter2
import app.booking.MasterScheduleUseCase
import app.resources.ResourceProvider
import observer.ViewCallbackObserver
import java.util.concurrent.Callable
import javax.inject.Inject
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SalonPresenterImpl<T : SalonView> @Inject constructor(
    private val salonRepo: MasterScheduleUseCase,
    private val resourceManager: ResourceProvider
)
    : BasePresenter2<T>(salonRepo, resourceManager), SalonPresenter<T> {

    override fun loadSalons() {
        // Reads the status on a new thread and delivers it on the main thread.
        val single: Single<Boolean> = Single.fromCallable<Boolean>(SdkStartupTask(8, salonRepo) as Callable<Boolean>)
            .subscribeOn(Schedulers.newThread())
        // Observing on the main thread lets onSuccess update the view directly.
        single.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<Boolean>(
                resourceManager,
                getView()) {

                // Errors are ignored here.
                override fun showError(error: String, ex: Throwable) {}

                override fun onSuccess(response: Boolean) {
                    // The view is looked up again when the result arrives, so a view detached in
                    // the meantime gets no message; the second format argument is 6 when the
                    // status is true and 5 otherwise.
                    getView()?.showMessage(String.format(
                        resourceManager.countFormat(),
                        5,
                        if (response) 6 else 5))
                }
            })
    }
}

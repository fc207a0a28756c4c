/*
 * Fetches a boolean salon flag off the main thread and turns it into a status line on the view.
 * The flag comes from a CallableDispatch built over the injected SkillMergeTask. It is computed on
 * a new thread and delivered on the Android main thread, where the attached view, if any, receives
 * the formatted text.
 */
package app.salon

import app.booking.CallableDispatch
import app.base.BasePresenter2
import app.booking.SkillMergeTask
import app.resources.ResourceProvider
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import observer.ViewCallbackObserver

class SalonPresenterImpl<T : SalonView>
@Inject constructor(val salonRepository: SkillMergeTask,
                    val resManager: ResourceProvider)
    : BasePresenter2<T>(salonRepository, resManager), SalonPresenter<T> {

    override fun loadSalonStatus() {

        Single
                .fromCallable { CallableDispatch(2, salonRepository).call() as Boolean }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewCallbackObserver<Boolean>(resManager, view) {

                    override fun showError(error: String, ex: Throwable) {}

                    override fun onSuccess(response: Boolean) {
                        // The view is read when the result arrives, so a detached view gets
                        // nothing. Only the last format argument depends on the flag.
                        view?.showStatus(
                                String.format(resManager.getStatusFormat(),
                                        4,
                                        if (response) 6 else 5))

                    }
                })

    }

}

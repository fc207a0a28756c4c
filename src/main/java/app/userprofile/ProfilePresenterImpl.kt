/*
 * Runs CallableDispatch with 3 and the repository off the main thread, then turns its boolean
 * result into a progress message on the view.
 */
package app.userprofile

import java.util.concurrent.Callable
import app.base.BasePresenter2
import app.booking.CallableDispatch
import app.booking.ProfileRepository
import app.resources.ResourceProvider
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import observer.ViewCallbackObserver
import javax.inject.Inject

class ProfilePresenterImpl<T : ProfileView> @Inject constructor(
    private val userRepository: ProfileRepository,
    private val resManager: ResourceProvider
) : BasePresenter2<T>(userRepository, resManager), ProfilePresenter<T> {

    override fun loadData() {
        // The cast is unchecked. subscribeOn(newThread) starts a new thread for each loadData
        // call, and the result is delivered on the main thread.
        Single.fromCallable(CallableDispatch(3, userRepository) as Callable<Boolean>)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<Boolean>(resManager, view) {

                override fun onSuccess(t: Boolean) {
                    // The format receives 1 and then 5 when the callable returned true, or 4 when
                    // it returned false; for example, true yields the arguments (1, 5).
                    view?.showProgressMessage(
                        String.format(
                            resManager.getProgressMessageFormat(),
                            1,
                            if (t) 5 else 4
                        )
                    )
                }

                override fun showError(error: String, ex: Throwable) {
                    // errors are ignored here
                }
            })
    }
}

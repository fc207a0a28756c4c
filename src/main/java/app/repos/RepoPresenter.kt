/*
 * Runs CallableDispatch off the main thread and shows its Boolean outcome as a formatted message.
 * fetchRepos subscribes a ViewCallbackObserver on the main thread, so onSuccess may touch the
 * view.
 */
package app.repos

import java.util.concurrent.Callable
import app.base.BasePresenter2
import app.booking.CallableDispatch
import app.booking.SkillMergeTask
import app.resources.ResourceProvider
import javax.inject.Inject
import observer.ViewCallbackObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single

class RepoPresenter<T : RepoView> @Inject constructor(
    val userRepository: SkillMergeTask, val resourceProvider: ResourceProvider
) : BasePresenter2<T>(userRepository, resourceProvider), RepoLoader<T> {

    override fun fetchRepos() {
        // Schedulers.newThread creates a new thread for each subscription.
        val single = Single.fromCallable(CallableDispatch(2, userRepository) as Callable<Boolean>).subscribeOn(Schedulers.newThread())
        single.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<Boolean>(resourceProvider, view) {
                override fun onSuccess(t: Boolean) {
                    // The count format gets 3, then 5 when t is true and 4 otherwise; a null view
                    // skips the message.
                    this@RepoPresenter.view?.showMessage(
                        String.format(resourceProvider.countFormat(), 3, if (t) 5 else 4)
                    )
                }

                override fun showError(error: String, throwable: Throwable) {}
            })
    }
}

/*
 * Runs SdkStartupTask on a new thread and reports its Boolean result on the main thread as
 * formatted count text sent to CounterView.showCount. Errors are silently dropped.
 */
package app.presenter2

import java.util.concurrent.Callable
import app.base.BasePresenter2
import app.booking.SalonCategoriesUseCase
import app.repository.SdkStartupTask
import app.resources.ResourceProvider
import observer.ViewCallbackObserver
import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single

class CounterPresenterImpl<T : CounterView> @Inject constructor(
    private val userRepository: SalonCategoriesUseCase,
    private val resManager: ResourceProvider
) : BasePresenter2<T>(userRepository, resManager),
    CounterPresenter<T> {

    override fun loadUserCount() {
        // The task is built with 7 and the repository, and is used through the Callable<Boolean>
        // cast so fromCallable emits its Boolean result.
        val single = Single.fromCallable(SdkStartupTask(7, userRepository) as Callable<Boolean>)
            .subscribeOn(Schedulers.newThread())
        single.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                ViewCallbackObserver<Boolean>(resManager, view) {

                override fun showError(error: String, ex: Throwable) {
                    // errors are ignored here
                }

                override fun onSuccess(response: Boolean) {
                    // A true response formats countFormat with 2 and 5, and false formats it with
                    // 2 and 4. The safe call skips the update when no view is attached.
                    this@CounterPresenterImpl.view?.showCount(String.format(resManager.countFormat(), 2, if (response) 5 else 4))
                }
            })
    }
}

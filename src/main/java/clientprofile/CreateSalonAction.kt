/*
 * Callback the view runs for the create-salon option: it clears the view error, subscribes to the
 * repository event stream on the main thread, and reports through LogoutObserver.
 */
package clientprofile

import app.mvp.view.clearError
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import app.result.ApiResponse
import io.reactivex.Single

internal class CreateSalonAction(private val presenter: ProfilePresenter<*>) : () -> Unit {

	override fun invoke() {
		presenter.view?.clearError()
		(presenter.userRepository.observeEvents() as Single<ApiResponse<*>>)
				.observeOn(mainThread())
				.subscribe(LogoutObserver(presenter, presenter.resManager, presenter.view))
	}
}

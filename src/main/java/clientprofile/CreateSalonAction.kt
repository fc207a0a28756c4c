package clientprofile

import app.mvp.view.clearError
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread

internal class CreateSalonAction(private val presenter: ProfilePresenter<*>) : () -> Unit {

	/**
	 * Uses LogoutObserver, so success finishes the view and navigates as after login.
	 */
	override fun invoke() {
		presenter.view?.clearError()
		presenter.userRepository.observeEvents()
				.observeOn(mainThread())
				.subscribe(LogoutObserver(presenter, presenter.resManager, presenter.view))
	}
}

/*
 * Ends a request started from the profile menu. The view is finished on both error and success,
 * and it navigates as after a login only on success.
 */
package clientprofile

import app.resources.ResourceProvider
import observer.ViewDataObserver

internal class LogoutObserver(
		private val presenter: ProfilePresenter<*>,
		resources: ResourceProvider,
		view: ProfileView?
) : ViewDataObserver<Any>(resources, view) {

	override fun showError(error: String, ex: Throwable?) {
		super.showError(error, ex)
		presenter.view?.onFinish()
	}

	override fun onResult(value: Any?) {
		presenter.view?.onFinish()
		presenter.view?.navigateAfterLogin()
	}
}

/*
 * Ends the enter-as-master flow. On error the base observer handles the error and the view
 * finishes. On success the view finishes, the master flag is stored in login preferences, and the
 * view navigates on.
 */
package clientprofile

import app.prefs.SharedPrefStore
import app.resources.ResourceProvider
import observer.ViewDataObserver

internal class LoginAsMasterObserver(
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
		presenter.userPrefsManager.putBoolean("logged_in_user_is_master", true)
		presenter.view?.navigateAfterLogin()
	}
}

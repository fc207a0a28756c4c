/*
 * Shows a user loaded by id for a pending switch. On both success and error it restores the panel
 * state. On success it also stores the user as the presenter's current user and displays it with
 * the presenter's self-profile flag.
 */
package clientprofile

import app.domain.master.UserAccount
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

internal class SalonSwitchObserver(
		private val presenter: ProfilePresenter<*>,
		resources: ResourceProvider,
		view: ProfileView?
) : ViewCallbackObserver<Any>(resources, view) {

	override fun showError(error: String, ex: Throwable) {
		presenter.setState(ViewState.PANEL)
		presenter.view?.setProgressVisible(true)
	}

	override fun onSuccess(value: Any) {
		val result = value as UserAccount
		presenter.setState(ViewState.PANEL)
		presenter.view?.showRefreshing()
		presenter.currentUser = result
		presenter.view?.showUser(result, presenter.isSelfProfile)
	}
}

/*
 * On completion, stops the view's progress, clears the stored flag that marks the signed-in user
 * as a master, and opens account settings. On error, progress stops before the base error handling
 * runs.
 */
package app.panels

import app.prefs.SharedPrefStore
import app.resources.ResourceProvider
import observer.ViewObserver

class MasterSettingsObserver(private val presenter: MasterProfilePresenter<*>,
    resources: ResourceProvider,
    view: ProfileView?,
) : ViewObserver(resources,
    view
) {

    override fun onComplete() {
        presenter.getView()?.onFinish()
        presenter.userPrefsManager.loggedInUserIsMaster = false
        presenter.getView()?.openAccountSettings()
    }

    override fun showError(error: String, ex: Throwable) {
        presenter.getView()?.onFinish()
        super.showError(error, ex);
    }

}

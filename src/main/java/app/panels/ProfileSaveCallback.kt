/*
 * Observer for saving the profile. On success it marks the master as favourite, ends and disables
 * the view's actions, and posts `ProfileUpdatedEvent`. It then shows a message built from a
 * string, the master's name and the locale.
 */
package app.panels

import app.event.ProfileUpdatedEvent
import app.resources.ResourceProvider
import observer.ViewCallbackObserver
import org.greenrobot.eventbus.EventBus

class ProfileSaveCallback(
    private val presenter: MasterProfilePresenter<*>,
    resources: ResourceProvider,
    view: ProfileView?
) : ViewCallbackObserver<Any>(resources, view) {

    override fun onSuccess(t: Any) {
        presenter.master?.let { it.isFavourite = true }

        presenter.view?.onFinish()
        presenter.view?.showSaved()
        presenter.view?.setActionsEnabled(false)

        // The event is posted only on success, and errors post nothing.
        EventBus.getDefault().post(ProfileUpdatedEvent())
        presenter.view?.let { view -> view.showSuccess("${presenter.resourceManager.getString()} ${presenter.master?.fullName} ${presenter.resourceManager.getLocale()}") }
    }

    override fun showError(error: String, ex: Throwable) {
        presenter.view?.onFinish()
        super.showError(error, ex)
    }
}

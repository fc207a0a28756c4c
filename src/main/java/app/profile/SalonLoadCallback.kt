/*
 * Handles a successful favourite request, or an error from it, for the salon profile.
 */
package app.profile

import app.event.ProfileUpdatedEvent
import app.resources.ResourceProvider
import observer.ViewCallbackObserver
import org.greenrobot.eventbus.EventBus

internal class SalonLoadCallback(
        private val presenter: ProfilePresenter<*>,
        resManager: ResourceProvider,
        chatView: ChatView?) : ViewCallbackObserver<Any>(resManager, chatView) {

    override fun showError(error: String, ex: Throwable) {
        presenter.apply {
            view?.onFinish()
        }
        super.showError(error, ex)
    }

    override fun onSuccess(t: Any) {
        presenter.apply {
            // The presenter's cached profile is marked favourite locally rather than reloaded.
            profile?.favourite = true
            view?.onFinish()
            view?.showSearch()
            view?.setSwipeEnabled(false)
            // Other screens listening on the default EventBus learn that the profile changed.
            EventBus.getDefault().post(ProfileUpdatedEvent())
            // The message is the prefix, the salon title padded with spaces, then the suffix, for
            // example "prefix Salon X suffix".
            view?.showSuccess(resourceManager.favouriteMessagePrefix() + " ${profile?.title} " + resourceManager.favouriteMessageSuffix())
        }
    }
}

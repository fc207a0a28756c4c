/*
 * On completion, marks the loaded master as not favourite and reports an OK result and the
 * subscribed state to the view. It then posts a ProfileUpdatedEvent on the default EventBus for
 * any subscribers.
 */
package app.panels

import app.event.ProfileUpdatedEvent
import app.resources.ResourceProvider
import org.greenrobot.eventbus.EventBus as EventDispatcher
import observer.ViewObserver

class ProfileUpdatedObserver(private val presenter: MasterProfilePresenter<*>,
    resources: ResourceProvider,
    view: ProfileView?,
) : ViewObserver(resources,
    view
) {
    override fun onComplete() {
        presenter.master?.isFavourite = false
        presenter.getView()?.setResultOk()
        presenter.getView()?.setSubscribed(true)
        EventDispatcher.getDefault().post(ProfileUpdatedEvent())
    }
}

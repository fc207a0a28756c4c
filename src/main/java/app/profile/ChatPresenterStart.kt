/*
 * When its request completes, clears the favourite flag on the presenter's profile and hides
 * progress. It then re-enables swipe and posts a ProfileUpdatedEvent to the default EventBus for
 * its subscribers.
 */
package app.profile

import app.event.ProfileUpdatedEvent
import app.resources.ResourceProvider
import org.greenrobot.eventbus.EventBus
import observer.ViewObserver

class ChatPresenterStart(
    private val presenterRef: ProfilePresenter<*>,
    resources: ResourceProvider,
    view: ChatView?
) : ViewObserver(resources, view) {

    override fun onComplete() {
        presenterRef.run {
            // If profile is null, only the flag is skipped, and the view calls and the event still
            // run.
            profile?.favourite = false
            view?.hideProgress()
            view?.setSwipeEnabled(true)

            EventBus.getDefault().post(ProfileUpdatedEvent())
        }
    }
}

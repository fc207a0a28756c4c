/*
 * On a successful SalonDetails result, increments the presenter's lastUpdateTime. It reloads
 * profile data only when the new result differs from the salon it was built with.
 */
package app.profile

import app.domain.salon.SalonDetails
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class ChatPresenterUpdate(
    private val presenterRef: ProfilePresenter<*>,
    private val conversation: SalonDetails,
    resources: ResourceProvider,
    view: ChatView?
) : ViewCallbackObserver<SalonDetails>(resources, view) {

    override fun onSuccess(salonSummary: SalonDetails) {

        presenterRef.run {
            lastUpdateTime += 1

            // Compares updatedAt values: equal values skip loadProfileData, and any difference
            // triggers it.
            val bShouldLoadFeed = conversation.updatedAt != salonSummary.updatedAt

            if (bShouldLoadFeed)
                loadProfileData()
        }
    }

    /**
     * Left empty, so a failed update shows nothing and does not reach the base error handling.
     */
    override fun showError(error: String, ex: Throwable) {

    }
}

/*
 * Continues HomePresenter.toggleSalonMode once pro status resolves. Success stores the value in
 * isProfileReady. Both outcomes load pending counts and, 500 ms later, push true into the
 * debounced counter reload.
 */
package app.home

import android.os.Handler
import observer.ViewCallbackObserver
import app.resources.ResourceProvider

class ProStatusCallback(
    val presenter: HomePresenter<DashboardView>,
    resourceManager: ResourceProvider,
    view: DashboardView?,
) : ViewCallbackObserver<Any>(resourceManager, view) {
    override fun onSuccess(value: Any) {
        presenter.isProfileReady = value as Boolean
        presenter.loadPendingEvents()
        // Handler() binds to the calling thread's looper, which is the main thread here because
        // the status is observed there.
        Handler().postDelayed({ presenter.updateSinceWeekAgo(true) }, HomePresenter.DELAY)
    }

    override fun showError(
        message: String,
        error: Throwable,
    ) {
        presenter.loadPendingEvents()
        Handler().postDelayed({ presenter.updateSinceWeekAgo(true) }, HomePresenter.DELAY)
    }
}

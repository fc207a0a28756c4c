/*
 * Receives the feedback list loaded by ReviewsPresenter.loadFeedbacks and updates the presenter
 * and the reviews view. Both outcomes set the presenter state to PANEL. On success it stores a
 * copy of the list, then drives the display, the role visibility and the empty state.
 */
package reviews

import feedback.Feedback
import io.reactivex.disposables.Disposable
import observer.ViewCallbackObserver
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import java.util.ArrayList

class PanelLoadObserver(
    private val presenter: ReviewsPresenter<*>, resources: ResourceProvider,
    view: ReviewsListView?
) : ViewCallbackObserver<List<Feedback>>(
    resources,
    view
) {
    private val source: ViewState = ViewState.PANEL
    override fun onSubscribe(d: Disposable) {
        presenter.disposables.add(d)
    }

    override fun showError(error: String, ex: Throwable) {
        presenter.setState(source)
        // Passes true to setLoading here, while loadFeedbacks passes false before the request.
        presenter.view?.setLoading(true)
    }

    override fun onSuccess(t: List<Feedback>) {
        presenter.setState(source)
        presenter.feedbacks = ArrayList(t)
        val prefs = presenter.userPrefsManager
        val isAdmin = prefs.isLoggedInUserAdmin()
        // Admins are positioned by their salon id, and other users by their user id.
        val position: Int = if (isAdmin) prefs.loggedInSalonId else prefs.loggedInUserId
        presenter.view?.showFeedbacks(presenter.feedbacks, position, prefs.isLoggedInUserAdmin())
        // Visible when the selected position equals the logged-in user's id or is still -1. For
        // example, selectedPosition 7 with user id 7 gives true, and 3 gives false.
        presenter.view?.updateRoleVisibility(
            prefs.loggedInUserId == presenter.selectedPosition ||
                    presenter.selectedPosition == -1, presenter.accountRole)
        presenter.view?.setEmptyState(t.isEmpty())
    }
}

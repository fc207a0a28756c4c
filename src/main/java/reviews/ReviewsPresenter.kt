/*
 * Presents the reviews list. It loads feedbacks for a selected position and account role and keeps
 * them in a list that mirrors the view's items by index. Entries are then updated or removed by id
 * after edits and submissions. setPositionAndRole should run before loadFeedbacks, or the load
 * uses -1 and CLIENT. Results are observed on the Android main thread, and each subscription is
 * added to disposables.
 */
package reviews

import app.base.BasePresenter2
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import app.event.EventEntry
import feedback.Feedback
import feedback.FeedbackResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import observer.ViewObserver
import org.greenrobot.eventbus.EventBus
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import app.booking.ChatSettingsUseCase

class ReviewsPresenter<T : ReviewsListView?> @Inject constructor(
    private val repository: ChatSettingsUseCase,
    private val resManager: ResourceProvider,
    val userPrefsManager: LoginPrefs
) :
    BasePresenter2<T>(repository, resManager), ReviewsView<T> {

    /**
     * -1 means no position has been chosen; PanelLoadObserver treats it like the user's own
     * position for role visibility.
     */
    var selectedPosition = -1
        private set
    var feedbacks: ArrayList<Feedback> = ArrayList()
    var accountRole: AccountRole = AccountRole.CLIENT
        private set

    override fun updateFeedback(feedback: FeedbackResponse) {
        // Only the first feedback with a matching id is changed. With no match, nothing is updated
        // and the view is not notified.
        val it = feedbacks.firstOrNull() { it.id == feedback.id }
        val index = feedbacks.indexOfFirst { it.id == feedback.id }
        if (index != -1) {
            it?.text = feedback.feedback
            it?.rating = feedback.rating.toDouble()
            it?.date = feedback.updatedAt
            view?.notifyItemChanged(index)
        }
    }

    override fun setPositionAndRole(position: Int, role: String?) {
        selectedPosition = position
        // A null or unknown role string falls back to CLIENT.
        this.accountRole = AccountRole.values().firstOrNull { it.str == role } ?: AccountRole.CLIENT
    }

    override fun submitFeedback(feedback: Feedback) {
        // dispatchState runs before the request, and setState runs in both callbacks, each with
        // DIALOG.
        dispatchState(ViewState.DIALOG)
        repository.submitFeedback(feedback)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewObserver(resManager, view) {
                override fun onSubscribe(d: Disposable) {
                    this@ReviewsPresenter.disposables.add(d)
                }

                override fun onComplete() {
                    setState(ViewState.DIALOG)
                    // Posts an EventEntry built from the feedback's eventId and null on the
                    // default EventBus.
                    EventBus.getDefault().post(EventEntry(feedback.eventId, null))
                    // Removes the entry from the list and from the view at the same index, so the
                    // two stay aligned. The empty state is refreshed even if no entry matched.
                    val index = feedbacks.indexOfFirst { it.id == feedback.id }
                    if (index != -1) {
                        feedbacks.removeAt(index)
                        this@ReviewsPresenter.view?.removeFeedbackAt(index)
                    }
                    this@ReviewsPresenter.view?.setEmptyState(feedbacks.isEmpty())
                }

                override fun showError(error: String, ex: Throwable) {
                    setState(ViewState.DIALOG)
                    super.showError(error, ex)
                }
            })
    }


    override fun loadFeedbacks() {
        // Resets the view's loading flag before the request. The observer is built with the view
        // as it is at this moment.
        view?.setLoading(false)
        dispatchState(ViewState.PANEL)
        val h: Int = selectedPosition
        val role: AccountRole = accountRole
        repository.getFeedbacks(h, role)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PanelLoadObserver(this, resManager, view))
    }
}

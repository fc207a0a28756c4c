/*
 * Declares the reviews screen operations that ReviewsPresenter and PanelLoadObserver call on the
 * feedback list.
 */
package reviews

import com.selbenia.feelqueen.ui.activities.register.AccountRole
import feedback.Feedback
import app.mvp.view.BaseView

interface ReviewsListView : BaseView {
    /**
     * The index is the entry's position in the presenter's feedbacks list, which is removed from
     * at the same index.
     */
    fun removeFeedbackAt(index: Int)

    fun notifyItemChanged(index: Int)

    fun showFeedbacks(
        feedbacks: ArrayList<Feedback>,
        position: Int?,
        isAdmin: Boolean
    )

    fun setEmptyState(empty: Boolean)
    fun setLoading(loading: Boolean)

    fun updateRoleVisibility(visibility: Boolean, role: AccountRole)
}

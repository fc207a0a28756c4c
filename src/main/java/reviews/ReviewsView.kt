/*
 * Contract for the reviews presenter. It extends BasePresenter with feedback loading, submission,
 * in-place updates, and the choice of position and role.
 */
package reviews

import app.base.BasePresenter
import feedback.Feedback
import feedback.FeedbackResponse
import app.mvp.view.BaseView

interface ReviewsView<T : BaseView?> : BasePresenter<T> {
    fun updateFeedback(feedback: FeedbackResponse)

    fun setPositionAndRole(position: Int, role: String?)

    fun submitFeedback(feedback: Feedback)

    fun loadFeedbacks()

}

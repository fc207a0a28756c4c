/*
 * Function value that hands a feedback to the reviews activity's presenter for submission; the
 * presenter updates the list once the request completes.
 */
package reviews

import com.selbenia.feelqueen.ui.activities.reviews.ReviewsActivity
import feedback.Feedback

class SubmitFeedbackFunction(private val activity: ReviewsActivity) : Function1<Feedback, Unit> {
    override fun invoke(feedback: Feedback) {
        activity.presenter.submitFeedback(feedback)
    }
}

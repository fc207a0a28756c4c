/*
 * Opens the evaluate-event dialog for a feedback from the reviews activity, as a function value
 * that takes the feedback.
 */
package reviews

import com.selbenia.feelqueen.ui.activities.reviews.ReviewsActivity
import app.feedback.evaluate.EvaluateEventFragment
import feedback.Feedback

class ShowEvaluateDialogFunction (private val activity: ReviewsActivity) : Function1<Feedback, Unit> {
    override fun invoke(feedback: Feedback) {
        // The tag lets the fragment manager find this dialog again.
        EvaluateEventFragment.newInstance(
            -1,
            feedback
        ).show(
            activity.supportFragmentManager,
            "evaluate_event"
        )
    }
}

package app.feedback.evaluate

import app.mvp.view.BaseView
import feedback.FeedbackResponse

interface EvaluateEventView : BaseView {

    fun onFeedbackSubmitted(feedback: FeedbackResponse)

    fun hideRemindLaterButton()

    fun onFeedbackResponse(feedbackResponse: FeedbackResponse)

    /**
     * The rating is a Double here; the fragment narrows it to the bar's Float.
     */
    fun prefillFeedback(text: String?, rating: Double)

    /** Drops an error shown for the previous attempt. */
    fun clearError()
}

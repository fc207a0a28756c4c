/*
 * Contract the evaluation dialog calls: setEvent hands over stored feedback, populateView
 * prefills, submitFeedback sends rating and text.
 */
package app.feedback.evaluate

import app.base.BasePresenter
import app.mvp.view.BaseView
import feedback.Feedback

interface EvaluateEventPresenter<T : BaseView> : BasePresenter<T> {

    fun submitFeedback(eventId: Int, feedback: String?, ratingValue: Int?)

    fun populateView()

    fun setEvent(event: Feedback?)

}

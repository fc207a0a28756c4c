/*
 * Handles the result of submitting for a stored Feedback: it casts the result to FeedbackResponse,
 * tells the view and posts an EventEntry carrying a FeedbackShort to the default EventBus. eventId
 * must be non-null, as the presenter ensures before building this subscriber.
 */
package app.feedback.evaluate

import app.event.EventEntry
import app.resources.ResourceProvider
import feedback.FeedbackResponse
import feedback.FeedbackShort
import observer.ViewCallbackObserver
import org.greenrobot.eventbus.EventBus

class FeedbackSubmitSubscriber(
		private val presenter: EvaluateEventPresenterImpl<EvaluateEventView>,
		private val eventId: Int?,
		resourceManager: ResourceProvider,
		view: EvaluateEventView?
) : ViewCallbackObserver<Any>(resourceManager, view) {

	override fun onSuccess(result: Any) {
		result as FeedbackResponse

		presenter.view?.onFinish()
		presenter.view?.onFeedbackSubmitted(result)
		EventBus.getDefault().post(EventEntry(eventId!!, result.run { FeedbackShort(id, rating, feedback) }))
	}

}

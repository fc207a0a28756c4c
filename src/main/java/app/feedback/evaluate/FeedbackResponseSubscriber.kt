/*
 * Handles the result of the event-id submission: it casts the result to FeedbackResponse, which
 * throws on any other type, ends the view's attempt and passes the response on.
 */
package app.feedback.evaluate

import app.resources.ResourceProvider
import feedback.FeedbackResponse
import observer.ViewCallbackObserver

class FeedbackResponseSubscriber(
		private val presenter: EvaluateEventPresenterImpl<EvaluateEventView>,
		resourceManager: ResourceProvider,
		view: EvaluateEventView?
) : ViewCallbackObserver<Any>(resourceManager, view) {

	override fun onSuccess(result: Any) {
		result as FeedbackResponse

		presenter.view?.onFinish()
		presenter.view?.onFeedbackResponse(result)
	}

}

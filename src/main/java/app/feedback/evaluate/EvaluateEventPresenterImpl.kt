/*
 * Validates the dialog's rating and text and, when they are valid, sends them through the use
 * case's settingsRepository on an IO thread, delivering the mapped result on the main thread. A
 * stored Feedback from setEvent picks getChatMessage and FeedbackSubmitSubscriber. Without one,
 * getChatHistory and FeedbackResponseSubscriber are used with the dialog's event id.
 */
package app.feedback.evaluate

import app.base.BasePresenter2
import app.booking.ChatSaveHandler
import app.booking.ChatSettingsUseCase
import app.booking.FeedbackSaveMapper
import app.async.FunctionAdapter
import app.resources.ResourceProvider
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import feedback.Feedback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class EvaluateEventPresenterImpl <T : EvaluateEventView> @Inject constructor(
		private val repository: ChatSettingsUseCase,
		private val resourceManager: ResourceProvider
) : BasePresenter2<T>(null, resourceManager), EvaluateEventPresenter<T> {

	private var event: Feedback? = null

	@Suppress("UNCHECKED_CAST")
	override fun submitFeedback(eventId: Int, feedback: String?, ratingValue: Int?) {
		view?.clearError()

		var valid = false
		// Null, or zero with text, gives error_rate; zero with empty text gives the combined
		// error. Rating 3 with empty text gives error_add_feedback. Rating 3 with text, or 5 with
		// empty text, passes.
		val validFrom = when {
			ratingValue == 0 && feedback.isNullOrEmpty() -> R.string.error_rate_and_add_feedback
			ratingValue == null || ratingValue == 0 -> R.string.error_rate
			(ratingValue ?: 0) < 4 && feedback.isNullOrEmpty() -> R.string.error_add_feedback
			else -> {
				valid = true
				R.string.error_incorrect_input_data
			}
		}
		if (!valid) {
			view?.onFinish()
			view?.showInfo(FQApplication.app.getString(validFrom).orEmpty())
		}

		if (valid) {
			// The elvis branch runs only when event is null, since run on a stored event yields
			// Unit rather than null.
			event?.run {
				val lEventId = this.eventId
				val chatId = this.id
				// If any id or input is null, nothing is sent and the view receives no callback.
				if (lEventId != null && chatId != null && ratingValue != null && feedback != null) {
					val observable = repository.settingsRepository.getChatMessage(lEventId, chatId, ratingValue, feedback)
							.subscribeOn(Schedulers.io())
							.map(FunctionAdapter(ChatSaveHandler(repository), 9))
							.observeOn(AndroidSchedulers.mainThread())
					observable.subscribe(FeedbackSubmitSubscriber(this@EvaluateEventPresenterImpl as EvaluateEventPresenterImpl<EvaluateEventView>, lEventId, resourceManager, view))
				}
			} ?: run {
				if (ratingValue != null && feedback != null) {
					// Uses the dialog's eventId, which is -1 when newInstance's default was kept.
					repository.settingsRepository.getChatHistory(eventId, ratingValue, feedback)
							.subscribeOn(Schedulers.io())
							.map(FunctionAdapter(FeedbackSaveMapper(repository), 8))
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(FeedbackResponseSubscriber(this as EvaluateEventPresenterImpl<EvaluateEventView>, resourceManager, view))
				}
			}
		}

	}

	/**
	 * Without a stored feedback nothing happens, so a new evaluation starts blank with the
	 * remind-later button shown.
	 */
	override fun populateView() {
		event?.run {
			view?.prefillFeedback(text, rating)
			view?.hideRemindLaterButton()
		}
	}

	override fun setEvent(event: Feedback?) {
		this.event = event
	}

}

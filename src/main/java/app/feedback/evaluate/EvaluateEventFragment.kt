/*
 * Runs a dialog in which the user rates an event with stars and writes a review, then hands the
 * input to the injected presenter. newInstance puts an event id and an optional stored Feedback
 * into the arguments. onCreate passes that Feedback to the presenter, and onViewCreated wires the
 * buttons and asks the presenter to fill the view. Presenter callbacks either show a message or
 * forward a FeedbackResponse to a host implementing FeedbackListener, then dismiss the dialog.
 */
package app.feedback.evaluate

import analytics.Analytics
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import app.dialogs.BaseDialogFragment
import app.ui.attachFocusHideKeyboard
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton
import feedback.Feedback
import feedback.FeedbackResponse
import javax.inject.Inject
import me.zhanghai.android.materialratingbar.MaterialRatingBar

class EvaluateEventFragment : BaseDialogFragment(), EvaluateEventView {

	companion object EvaluateEventFragmentFactory {

		/**
		 * The defaults of -1 and null describe a new evaluation with no stored feedback, which the
		 * presenter then submits by event id alone.
		 */
		fun newInstance(
				eventId: Int = -1,
				evaluateEvent: Feedback? = null
		) = EvaluateEventFragment().apply {
			arguments = Bundle().apply {
				putInt("event_id", eventId)
				putSerializable("evaluate_event", evaluateEvent)
			}
		}

	}

	/**
	 * Set in onAttach through fragmentComponent; being lateinit, any use before injection throws.
	 */
	@Inject
	lateinit var presenter: EvaluateEventPresenter<EvaluateEventView>

	/**
	 * Set only when the hosting context implements FeedbackListener, and cleared in onDetach so
	 * the context is not held afterwards.
	 */
	private var listener: FeedbackListener? = null

	private var eventId = 0

	override fun getLayoutResId(): Int =
		R.layout.fragment_evaluate_event

	override fun isWrapContentHeight(): Boolean = true

	override fun getWidthRatio() = 0.92

	/**
	 * Reads the widgets at click time: a missing rating bar gives a null rating and a missing text
	 * field an empty string, and the presenter checks both. toInt truncates, so 3.5 stars become
	 * 3.
	 */
	private val sendFeedbackAction: () -> Unit = {
		Analytics.logEvent("feedback_add_action_count")
		val rating = findViewById<MaterialRatingBar>(R.id.ratingBar)
				?.rating?.toInt()

		val feedback = (findViewById<AppCompatEditText>(R.id.etReview)
				?.text ?: "").toString()
		presenter.submitFeedback(eventId, feedback, rating)
	}

	private val remindLaterAction: () -> Unit = {
		Analytics.logEvent("feedback_remind_later_action_count")
		dismissSafely()
	}

	/**
	 * Ends the current attempt through onFinish before the base class shows the message; showInfo
	 * does the same.
	 */
	override fun showError(message: CharSequence) {
		onFinish()
		super.showError(message)
	}

	override fun showInfo(message: CharSequence) {
		onFinish()
		super.showInfo(message)
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// Injection has to come before attachView, because presenter is unset until inject runs.
		fragmentComponent?.inject(this)
		presenter.attachView(this)
		listener = context as? FeedbackListener
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments?.run {
			eventId = getInt("event_id")
			// The cast accepts null, so a missing key leaves the presenter without an event and
			// submission takes the event-id path.
			presenter.setEvent(this.getSerializable("evaluate_event") as Feedback?)
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onDetach() {
		listener = null
		super.onDetach()
	}

	override fun onResume() {
		// The height is worked out once, as 88% of the screen height, before super.onResume runs;
		// with the 1920 fallback that is 1689 pixels.
		if (dialogHeight == 0) {
			val resources = context?.resources ?: FQApplication.app.resources
			dialogHeight = ((resources?.displayMetrics?.heightPixels ?: 1920) * 0.88).toInt()
		}

		super.onResume()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		activity.attachFocusHideKeyboard(findViewById<AppCompatEditText>(R.id.etReview))
		// Ratings below 4 set the help-us-improve hint and ratings of 4 or more the excellent
		// hint, matching the presenter, which requires text only below 4.
		findViewById<MaterialRatingBar>(R.id.ratingBar)?.setOnRatingBarChangeListener { ratingBar, rating, _ ->
			ratingBar.rootView.findViewById<AppCompatEditText>(R.id.etReview)?.hint =
					ratingBar.context.getString(if (rating < 4) R.string.help_us_improve else R.string.excellent)
		}
		setOnClickListeners(sendFeedbackAction, findViewById<MaterialButton>(R.id.btnSendFeedback))
		setOnClickListeners(remindLaterAction, findViewById<MaterialButton>(R.id.btnRemindLater))

		presenter.populateView()
	}

	/**
	 * The bar takes a Float, so the Double rating is narrowed.
	 */
	override fun prefillFeedback(text: String?, rating: Double) {
		findViewById<MaterialRatingBar>(R.id.ratingBar)
				?.run { this.rating = rating.toFloat() }
		findViewById<AppCompatEditText>(R.id.etReview)?.setText(text)
	}

	/** The dialog shows its errors as messages, so there is nothing on screen to clear. */
	override fun clearError() {
	}

	override fun hideRemindLaterButton() {
		findViewById<MaterialButton>(R.id.btnRemindLater)?.run {
			visibility = View.GONE
		}
	}

	/**
	 * Both result callbacks notify the listener, if any, and then dismiss, so the dialog closes
	 * even when no host is listening.
	 */
	override fun onFeedbackSubmitted(feedback: FeedbackResponse) {
		listener?.onFeedbackSubmitted(feedback)
		dismissSafely()
	}

	override fun onFeedbackResponse(feedbackResponse: FeedbackResponse) {
		listener?.onFeedbackResponse(feedbackResponse)
		dismissSafely()
	}

	/**
	 * onFeedbackSubmitted follows a submission for a stored Feedback, and onFeedbackResponse
	 * follows a submission by event id.
	 */
	interface FeedbackListener {
		fun onFeedbackSubmitted(feedback: FeedbackResponse)
		fun onFeedbackResponse(feedbackResponse: FeedbackResponse)
	}

}

/*
 * Converts version-two feedback into the older feedback model and returns it sorted newest date
 * first.
 */
package app.booking

import feedback.Feedback
import feedback.FeedbackV2

internal class FeedbackConverter(private val mapper: ChatSettingsUseCase) : (List<FeedbackV2>) -> List<Feedback> {
	override fun invoke(feedbacksNew: List<FeedbackV2>): List<Feedback> {
		val feedbacks = feedbacksNew.map {
			// A missing client gives a null name and avatar and a client id of 0; the
			// second-to-last field is always 0.
			Feedback(
				it.id,
				it.eventId,
				it.createdAt,
				it.text,
				it.rating,
				it.client?.fullName,
				it.client?.avatar,
				it.client?.id ?: 0,
				0,
				it.master
			)
		}
		return feedbacks.sortedWith(ReviewByRatingComparator())
	}
}

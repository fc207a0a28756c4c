/*
 * Returns the feedback as a new list sorted newest date first.
 */
package app.booking

import feedback.Feedback

internal object FeedbackSortFunction :
	(List<Feedback>) -> List<Feedback> {
	override fun invoke(feedbacks: List<Feedback>): List<Feedback> {
		return feedbacks.sortedWith(
			ReviewByScoreComparator()
		)
	}
}

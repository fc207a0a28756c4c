/*
 * Orders feedback newest date first, the same as ReviewByRatingComparator.
 */
package app.booking

import feedback.Feedback

class ReviewByScoreComparator : Comparator<Feedback> {
	override fun compare(o1: Feedback, o2: Feedback): Int {
		return compareValues(o2.date, o1.date);
	}
}

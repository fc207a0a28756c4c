/*
 * Orders feedback by date, newest first, with null dates last.
 */
package app.booking

import feedback.Feedback

class ReviewByRatingComparator : Comparator<Feedback> {
	override fun compare(o1: Feedback, o2: Feedback): Int {
		return compareValues(o2.date, o1.date);
	}
}

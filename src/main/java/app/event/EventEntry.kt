/*
 * Pairs an integer index with a FeedbackShort entry that may be null.
 */
package app.event

import feedback.FeedbackShort

class EventEntry(val index: Int, val entry: FeedbackShort?)

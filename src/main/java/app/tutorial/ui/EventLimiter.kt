package app.tutorial.ui

/** How often an event may be logged: one in [eventFrequency]. */
class EventLimiter(val eventFrequency: Int)

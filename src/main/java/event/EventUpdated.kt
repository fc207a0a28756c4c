package event

/** Posted on the event bus when an event changed other than by status, so that screens showing it reload. */
class EventUpdated

package app.event

/** Posted on the event bus after the user's profile was saved, so that lists showing it reload. */
class ProfileUpdatedEvent

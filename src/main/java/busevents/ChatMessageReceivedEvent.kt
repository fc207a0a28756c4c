package busevents

/** Posted on the event bus when a push brings a new chat message. */
class ChatMessageReceivedEvent

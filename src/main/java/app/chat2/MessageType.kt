package app.chat2

/** The kind of a sent chat message as the server takes it: ChatPresenter sends 1 for text and 2 for an image. */
typealias MessageType = Int

package chat2

import app.chat2.ChatCompanion

/**
 * Exposes the companion id as a string via toString.
 */
class CompanionRef(val companion: ChatCompanion) {
    fun companionId(): String = companion.id.toString()
}

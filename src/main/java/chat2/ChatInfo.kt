/*
 * Groups one chat's id, its companion and its message items.
 */
package chat2

import app.chat2.ChatCompanion

data class ChatInfo(
    val chatId: Int,
    val companion: ChatCompanion,
    val messages: List<ChatMessageItem>
)

/*
 * Builds a ChatInfo from a Chat on whatever thread runs this Callable. The messages are sorted,
 * each is paired with its sender's ChatCompanion, and one matching item is marked as selected.
 */
package app.chat

import chat2.ChatInfo
import chat2.ChatMessageItem
import app.chat2.Chat
import app.chat2.ChatCompanion
import app.chat2.ChatMessage
import java.util.concurrent.Callable

// Класс для загрузки чата
class ChatLoader(
    private val chat: Chat,
    private val presenter: ChatPresenter<ChatView2>,
    private val currentUser: ChatCompanion
) : Callable<ChatInfo> {
    override fun call(): ChatInfo {
        val chat = this.chat
        val presenter = this.presenter
        val currentUser = this.currentUser

        val messages: ArrayList<ChatMessage>? = chat.messages
        // Sorts in place by messageId, highest first. A null message list yields an empty item
        // list.
        messages?.sortWith(MessageTimeComparator())

        val chatId = chat.id
        val companion = chat.companion

        val currentUserId = presenter.userId

        val list = ArrayList<ChatMessageItem>()
        // A message whose senderId equals the presenter's user id is attributed to the current
        // user; any other message goes to the chat's companion.
        messages?.mapTo(list) { message ->
            ChatMessageItem(
                message,
                if (currentUserId.toInt() == message.senderId) currentUser else chat.companion
            )
        }

        val info = ChatInfo(chatId, companion, list)
        // Marks only the first item whose companion id equals the user id. If none matches,
        // nothing is selected.
        list.firstOrNull { item -> currentUserId == item.companionRef.id }?.selected = true

        return info
    }
}

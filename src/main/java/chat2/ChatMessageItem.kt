/*
 * Adapts a ChatMessage to the chat list library's message and image interfaces. The companion is
 * wrapped once per item in a CompanionRef, which serves as the message author.
 */
package chat2

import app.chat2.ChatCompanion
import app.chat2.ChatMessage
import com.stfalcon.chatkit.commons.models.IMessage as ChatItem
import com.stfalcon.chatkit.commons.models.MessageContentType.Image as Identified
import app.booking.ui.DateTimeUtils
import java.time.ZoneId
import java.util.Date

class ChatMessageItem(
    val message: ChatMessage,
    chatCompanion: ChatCompanion
): ChatItem, Identified {
    @JvmField
    val companionRef = CompanionRef(chatCompanion)
    /**
     * Parsed once at construction, and getCreatedAt derives its Date from this value.
     */
    val sentAt = DateTimeUtils.parseDateTimeLocal(message.createdAt)
    var selected: Boolean = false

    override fun getText() = message.text

    /**
     * Null and empty image data both come back as null.
     */
    override fun getImageUrl(): String? = message.imageData.takeIf {
        !it.isNullOrEmpty()
    }

    override fun getCreatedAt(): Date? {
        return sentAt?.let {
            Date.from(
                it.atZone(ZoneId.systemDefault()).toInstant()
            )
        }

    }

    override fun getId()= message.messageId.toString()

    override fun getUser() = companionRef

}

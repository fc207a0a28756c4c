/*
 * Presents a ChatCompanion as a chat library user, with its numeric id converted to a string.
 */
package chat2

import app.chat2.ChatCompanion
import com.stfalcon.chatkit.commons.models.IUser

class CompanionRef(val companion: ChatCompanion) : IUser {
    override fun getId(): String = companion.id.toString()
    override fun getName(): String? = companion.name
    override fun getAvatar(): String? = companion.avatar
}

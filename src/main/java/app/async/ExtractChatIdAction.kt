/*
 * Writes the message's chatId, parsed as an Int, into the shared ref. A missing key gives null,
 * and non-numeric text throws NumberFormatException.
 */
package app.async

import com.google.firebase.messaging.RemoteMessage
import kotlin.jvm.internal.Ref

class ExtractChatIdAction(private val chatIdRef: Ref.ObjectRef<Int?>, private val message: RemoteMessage) : () -> Unit {
    override fun invoke() {
        chatIdRef.element = message.data["chatId"]?.toInt()
    }
}

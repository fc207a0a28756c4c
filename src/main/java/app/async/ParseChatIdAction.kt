/*
 * Parses the given text as an Int into the shared ref; null text gives null.
 */
package app.async

import kotlin.jvm.internal.Ref

class ParseChatIdAction(private val chatIdRef: Ref.ObjectRef<Int?>, private val chatIdText: String?) : () -> Unit {
    override fun invoke() {
        chatIdRef.element = chatIdText?.toInt()
    }
}

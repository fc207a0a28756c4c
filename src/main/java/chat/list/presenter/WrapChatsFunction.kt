/*
 * Wraps a chat list in Optional so it matches the Optional stream of ChatsCheckFunction.
 */
package chat.list.presenter

import app.chat2.Chat
import app.result.Optional

object WrapChatsFunction : Function1<List<Chat>,Optional<List<Chat>>> {

    override fun invoke(p1: List<Chat>): Optional<List<Chat>> {
        return Optional(p1)
    }
}

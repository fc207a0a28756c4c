/*
 * Forwards a chat chosen in the list, given as a (Chat) -> Unit callback, to
 * presenter.onChatClicked.
 */
package chat.list.presenter

import app.chat2.Chat
import com.selbenia.feelqueen.ui.activities.chat_list.ChatListActivity

class ChatSelectedHandler(val activity : ChatListActivity) : Function1<Chat, Unit>{

    override fun invoke(p1: Chat) {
        activity.presenter.onChatClicked(p1)
    }


}

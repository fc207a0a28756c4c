package chat.list.presenter

import app.booking.ValueCallable
import app.chat2.Chat
import app.result.Optional

class ChatsCheckFunction(val presenter: ChatListPresenter<ChatView>)
    : Function1<List<Chat>, bl.g_2<Optional<List<Chat>>>> {

    override fun invoke(updatedChats: List<Chat>): bl.g_2<Optional<List<Chat>>> {

        // Only reloads the first page when newer chats exist.
        return if(updatedChats.isNotEmpty()) {
            ml.h_2(presenter.repository.getChats(fromId = 0, limit = presenter.pageSize), WrapChatsFunction)
                    .h()
        } else ll.g_2(ValueCallable(2, null))
    }
}

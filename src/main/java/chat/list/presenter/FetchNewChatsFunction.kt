package chat.list.presenter

import app.chat2.Chat

class FetchNewChatsFunction(val presenter: ChatListPresenter<ChatView>) : Function1<Long, bl.g_2<List<Chat>>>{

    /**
     * The max date is read when the timer fires, so chats loaded meanwhile count.
     */
    override fun invoke(p1: Long): bl.g_2<List<Chat>> {

        return presenter.repository.getChats(maxChatDate = presenter.findMaxChatTitle()).h()
    }
}

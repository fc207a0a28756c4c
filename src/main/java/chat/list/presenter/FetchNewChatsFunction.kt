/*
 * First step of the timed check. It ignores the tick value and asks for chats for the newest known
 * message time.
 */
package chat.list.presenter

import app.chat2.Chat
import io.reactivex.Observable

class FetchNewChatsFunction(val presenter: ChatListPresenter<ChatView>) : Function1<Long, Observable<List<Chat>>>{

    override fun invoke(p1: Long): Observable<List<Chat>> {

        return presenter.repository.getChats(maxChatDate = presenter.findMaxChatTitle()).toObservable()
    }
}

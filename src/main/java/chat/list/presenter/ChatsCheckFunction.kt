/*
 * Second step of the timed check. Any updated chats trigger a fetch of the first page wrapped in
 * Optional, and none emits an empty Optional.
 */
package chat.list.presenter

import app.chat2.Chat
import app.result.Optional
import io.reactivex.Observable

class ChatsCheckFunction(val presenter: ChatListPresenter<ChatView>)
    : Function1<List<Chat>, Observable<Optional<List<Chat>>>> {

    override fun invoke(updatedChats: List<Chat>): Observable<Optional<List<Chat>>> {

        return if(updatedChats.isNotEmpty()) {
            presenter.repository.getChats(fromId = 0, limit = presenter.pageSize).map(WrapChatsFunction)
                    .toObservable()
        } else Observable.just(Optional<List<Chat>?>(null) as Optional<List<Chat>>)
    }
}

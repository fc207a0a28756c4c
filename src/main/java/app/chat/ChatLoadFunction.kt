/*
 * Maps each tick, which it ignores, to a message search for the fixed chat id from the presenter's
 * current pagination cursor, loaded as ChatInfo.
 */
package app.chat

import io.reactivex.Observable
import chat2.ChatInfo

internal class ChatLoadFunction(
    private val presenter: ChatPresenter<ChatView2>,
    private val chatId: Int
) : (Long) -> Observable<ChatInfo> {

    override fun invoke(tick: Long): Observable<ChatInfo> {
        return presenter.loadMessagesObservable(
            presenter.repository.searchMessages(chatId, presenter.getPaginationCursor())
        ).toObservable()
    }
}

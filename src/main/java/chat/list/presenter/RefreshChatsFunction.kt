/*
 * Used by loadChats: an empty result throws NoDataException, which turns into a stream error;
 * otherwise the first page is fetched again.
 */
package chat.list.presenter

import app.chat2.Chat
import com.selbenia.feelqueen.domain.exceptions.NoDataException
import io.reactivex.Single

class RefreshChatsFunction(val presenter: ChatListPresenter<ChatView>) : Function1<List<Chat>, Single<List<Chat>>>{

    override fun invoke(updatedChats: List<Chat>): Single<List<Chat>> {
        return if(updatedChats.isEmpty()) throw NoDataException()
        else presenter.repository.getChats(fromId = 0, limit = presenter.pageSize)
    }
}

/*
 * Callbacks through which the presenter redraws, inserts rows into, empties, scrolls and refreshes
 * the chat list screen.
 */
package chat.list.presenter

import app.chat2.Chat
import app.mvp.view.BaseView
import java.util.ArrayList

interface ChatView : BaseView{

    fun scrollToPosition(position:  Int)
    fun showChats(chats: ArrayList<Chat>)
    fun setEmptyState(empty: Boolean)
    fun setRefreshing(refreshing: Boolean)
    fun updateChat(chat: Chat)
    fun notifyRangeInserted(positionStart:Int,itemCount:Int)
    fun resetList()
}

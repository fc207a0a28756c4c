/*
 * Presenter operations that the chat list screen calls; ChatListPresenter implements them over its
 * paged chat state.
 */
package chat.list.presenter

import app.base.BasePresenter
import app.chat2.Chat
import app.mvp.view.BaseView
import app.ui.dialog.ViewState

interface ChatListView<T : BaseView> : BasePresenter<T>{

    fun loadChats()
    fun refreshFromCache()
    fun loadMore(panel: ViewState)
    fun onChatClicked(chat: Chat)
    fun saveChats()
    fun disposeAll()
    fun locateSelectedChat()
}

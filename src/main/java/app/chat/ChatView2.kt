/*
 * Declares the chat screen operations. MessageSendObserver and IdListConsumer in this package call
 * them through presenter.view, which may be null, so those calls are skipped when no view is
 * attached.
 */
package app.chat

import chat2.ChatMessageItem
import androidx.annotation.StringRes
import app.chat2.ChatCompanion
import com.selbenia.feelqueen.domain.entity.user.OnlineStatus
import app.mvp.view.BaseView

interface ChatView2 : BaseView {
    fun showMessages(messages: ArrayList<ChatMessageItem>)

    /**
     * Called by MessageSendObserver when a send fails and attached data exists. The error string
     * arrives here as the name.
     */
    fun showFile(name: String, data: ByteArray)

    fun showEmptyState()

    fun setSendEnabled(enable: Boolean)

    fun scrollToBottom()

    fun setRefreshing(refreshing: Boolean)

    fun showToast2(message: String)


    /**
     * Takes free text and may receive null. The overload further down takes a string resource id
     * instead.
     */
    fun showError(error: String?)

    fun setTyping(needShowTyping: Boolean)

    /**
     * Receives the ids handed to IdListConsumer.
     */
    fun markRead(ids: List<Int>)


    fun setCompanion(companion: ChatCompanion)

    fun showTitle(companion: String)

    fun showUnreadCount(unreadCount: Int)

    fun updateMessage(item: ChatMessageItem)
    /**
     * Called after a successful send with the new item, which is already marked as selected.
     */
    fun addMessage(it: ChatMessageItem)
    fun showBadge(messageCount: Int)

    fun setOnlineStatus(onlineStatus: OnlineStatus, onlineStatusTime: Long, status: String?)
    fun setTitle(companion: String?)

    fun scrollToPosition(size: Int)
    fun showNewMessages(itemsToRestore: ArrayList<ChatMessageItem>)

    fun showError(@StringRes message: Int)
    fun showInfo(@StringRes message: Int)
    fun showUserIdError()
}

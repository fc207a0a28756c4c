/*
 * Declares a presenter contract, built on BasePresenter, that a chat screen's view layer calls to
 * load, show and send messages and to update display state.
 */
package app.chat

import app.base.BasePresenter
import app.mvp.view.BaseView

import app.chat2.ChatCompanion

interface ChatView<V : BaseView> : BasePresenter<V> {
    fun getCurrentChatId(): Int?

    fun hideLoading()

    fun showError()

    fun showMessages(index: Int, companion: ChatCompanion?)

    fun scrollToBottom()

    fun clearInput()

    fun showEmptyState()

    fun showTitle(title: String?)

    fun sendImage(bytes: ByteArray)

    fun refresh()

    fun sendMessage(text: String?)

    fun setUnreadCount(count: Int?)
}

/*
 * Handles the result of sending a chat message, and both paths first call onFinish on the view. A
 * failure shows the attached data again, or the text if there is no data. A success moves the
 * selected mark onto the new message and appends it both to the presenter's pending list and to
 * the view.
 */
package app.chat

import chat2.ChatMessageItem
import app.chat2.ChatCompanion
import app.chat2.ChatMessage
import observer.ViewCallbackObserver
import app.resources.ResourceProvider

class MessageSendObserver(
    private val presenter: ChatPresenter<ChatView2>,
    private val fileData: ByteArray?, // Вкладені дані, які при помилці показуються як файл
    private val text: String?, // Текст, який при помилці показується, якщо вкладених даних немає
    resources: ResourceProvider, view: ChatView2?
) : ViewCallbackObserver<ChatMessage>(resources, view) {


    override fun showError(error: String, ex: Throwable) {
        presenter.view?.onFinish()

        // File data takes precedence over text. If there is neither, only onFinish runs.
        if (fileData != null) {
            // Якщо є вкладені дані, відображаємо як файл
            val fileName = error
            presenter.view?.showFile(fileName, fileData)
        } else if (text != null) {
            // Якщо є текст, відображаємо текст
            presenter.view?.showError(text as String?)
        }
    }

    override fun onSuccess(t: ChatMessage) {
        presenter.view?.onFinish()
        presenter.clearNewMessageFlag()

        val pendingMessages = presenter.pendingMessages
        // Only the first selected pending item is unselected and redrawn, so a single selected
        // item stays single once the new one is added.
        val selected = pendingMessages.firstOrNull { it.selected }
        if (selected != null) {
            selected.selected = false
            presenter.view?.updateMessage(selected)
        }

        // The sender id is set on the companion after construction, replacing whatever id the
        // constructor gave it.
        val companion = ChatCompanion(0)
        companion.id = t.senderId
        val chatMessageItem = ChatMessageItem(t, companion)
        chatMessageItem.selected = true
        pendingMessages.add(chatMessageItem)

        presenter.view?.addMessage(chatMessageItem)
    }
}

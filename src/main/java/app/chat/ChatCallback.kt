/*
 * Reacts to a chat-info load for a chat presenter. Success stores the chat id on the presenter,
 * shows messages when its room index is set, reports the loaded chat, then hands the id to the
 * optional action. An HTTP 406 failure repeats the room load with the same action; other errors
 * finish the view and show the error text.
 */
package app.chat

import observer.ViewCallbackObserver
import app.resources.ResourceProvider

import chat2.ChatInfo
import app.chat2.ChatCompanion
import app.chat.ChatView2 as ChatMessagesView

import retrofit2.HttpException

class ChatCallback(
    private val view: ChatPresenter<ChatMessagesView>,
    private val onSuccessAction: ((Int) -> Unit)?,
    resources: ResourceProvider,
    chatView: ChatMessagesView?
) :
    ViewCallbackObserver<ChatInfo>(resources, chatView) {

    override fun onSuccess(t: ChatInfo) {
        val res = t
        val chatId: Int = res.chatId
        view.chatId = chatId
        val roomIndex = view.roomIndex
        // -1 means no room index is set
        if (roomIndex != -1) {
            val chatCompanion: ChatCompanion = res.companion
            view.showMessages(roomIndex, chatCompanion)
        }
        view.onChatLoaded(res)
        onSuccessAction?.invoke(chatId)
    }

    override fun showError(errorString: String, e: Throwable) {
        // Errors that are not HttpException map to -1, so they always take the finish-and-show
        // branch.
        val errorCode: Int = (e as? HttpException)?.code() ?: -1
        if (errorCode == 406) {
            view.loadChatRoom(onSuccessAction)
        } else {
            val chatView: ChatMessagesView? = view.view as ChatMessagesView?
            chatView?.onFinish()
            val chatView2: ChatMessagesView? = view.view as ChatMessagesView?
            chatView2?.showInfo(errorString)
        }
    }
}

/*
 * Handles the result of loading a chat. On success, the loaded ChatInfo is merged into the
 * presenter and its push notification is removed. Both outcomes end by clearing the input.
 */
package app.chat

import chat2.ChatInfo
import logging.Logger
import observer.ViewCallbackObserver
import app.resources.ResourceProvider

class ChatLoadObserver(
    private val presenter: ChatPresenter<ChatView2>,
    resources: ResourceProvider, view: ChatView2?
) : ViewCallbackObserver<ChatInfo>(resources, view) {
    /**
     * Overrides onError without calling the base version, so a failure is only logged before the
     * input is cleared.
     */
    override fun onError(ex: Throwable) {
        Logger.logError(ex)
        presenter.clearInput()
    }

    override fun onSuccess(t: ChatInfo) {
        presenter.mergeNewMessages(t)
        presenter.clearInput()
        presenter.removePushNotification()
    }
}

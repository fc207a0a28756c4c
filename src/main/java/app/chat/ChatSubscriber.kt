/*
 * Handles the delayed chat reload: each success is merged into the presenter's list and clears the
 * push notification. Its subscription joins the presenter's disposables, so showEmptyState cancels
 * it.
 */
package app.chat

import app.resources.ResourceProvider
import chat2.ChatInfo
import io.reactivex.disposables.Disposable
import observer.ValueObserver
import retrofit2.HttpException

internal class ChatSubscriber(
    private val presenter: ChatPresenter<ChatView2>,
    resources: ResourceProvider
) : ValueObserver<ChatInfo>(resources) {
    override fun onSubscribe(d: Disposable) {
        presenter.disposables.add(d)
    }

    override fun onSuccess(t: ChatInfo) {
        presenter.mergeNewMessages(t)
        presenter.removePushNotification()
    }

    override fun showError(error: String, ex: Throwable) {
        val s = ex as? HttpException
        // Only a 401 reaches the view, by hiding progress.
        if (s?.response()?.code() == 401) {
            presenter.view?.onHideProgress()
        }
    }
}

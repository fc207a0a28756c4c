/*
 * Ends the timed check. Its subscription goes into the presenter's disposables so that
 * scheduleRefresh can cancel it.
 */
package chat.list.presenter

import app.resources.ResourceProvider
import app.result.Optional
import app.chat2.Chat
import app.ui.dialog.ViewState
import observer.ValueObserver
import retrofit2.HttpException
import io.reactivex.disposables.Disposable

class ChatsLoadObserver(val presenter: ChatListPresenter<ChatView>,
                           resources: ResourceProvider) : ValueObserver<Optional<List<Chat>>>(resources){

    override fun showError(error: String, ex: Throwable) {
        presenter.setState(ViewState.SWIPE_REFRESH)
        // A 401 HTTP response also hides the progress indicator.
        if(ex is HttpException && ex.response()?.raw()?.code == 401)
            presenter.view?.onHideProgress()
    }

    override fun onSubscribe(d: Disposable) {
        presenter.disposables.add(d)
    }

    override fun onSuccess(data: Optional<List<Chat>>) {
        presenter.setState(ViewState.SWIPE_REFRESH)
        // Only a non-empty Optional replaces the list, and onChatsLoaded then schedules the next
        // check. With nothing to load, no further check is scheduled.
        data.value?.let { presenter.onChatsLoaded(it, isRefreshData = true) }
    }
}

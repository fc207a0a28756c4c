package chat.list.presenter

import app.chat2.Chat
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver
import timber.log.Timber

/**
 * Both paths reschedule the check, so polling continues after an error or an empty result.
 */
class RefreshChatsObserver(val presenter: ChatListPresenter<ChatView>,
                           resources: ResourceProvider,
                           view: ChatView? ) : ViewCallbackObserver<List<Chat>, ChatView>(resources, view){

    override fun onSuccess(data: List<Chat>) {
        presenter.setState(ViewState.SWIPE_REFRESH)
        presenter.onChatsLoaded(data, isRefreshData = true)
        presenter.scheduleRefresh()
    }

    override fun onError(ex: Throwable) {
        Timber.e(ex)
        presenter.setState(ViewState.SWIPE_REFRESH)
        presenter.scheduleRefresh()
    }
}

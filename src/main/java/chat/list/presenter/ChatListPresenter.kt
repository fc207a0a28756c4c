/*
 * Keeps a paged chat list in step with the server and a local cache. loadMore fetches pages by
 * offset and hands them to onChatsLoaded, which appends them and then starts a one-shot check
 * through FetchNewChatsFunction, ChatsCheckFunction and ChatsLoadObserver. If that check gets any
 * chats back, the first page is fetched again and replaces the list. The helpers share chats,
 * chatCount and pageSize.
 */
package chat.list.presenter

import app.base.BasePresenter2
import app.booking.ChatInteractor
import app.booking.QueryTask
import app.chat2.Chat
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import observer.ViewCallbackObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import timber.log.Timber

public class ChatListPresenter<T : ChatView> @Inject constructor(val repository: ChatInteractor,
                                                                 val resManager: ResourceProvider) : BasePresenter2<T>(repository, resManager), ChatListView<T> {

    var chats: ArrayList<Chat> = ArrayList()
    /**
     * Number of chats held, sent as the offset of the next page request.
     */
    var chatCount: Int = 0
    val pageSize = 40
    /**
     * Set true after an empty or short page, and loadMore returns at once while it is true.
     */
    var hasMoreChats = false
    var isLoading = false
    var selectedChat: Chat? = null

    override fun loadChats() {
        // The repository is asked for chats for the newest known message time. A non-empty result
        // reloads the first page, and an empty one ends in RefreshChatsObserver.onError.
        disposeAll()
        val job = repository.getChats(maxChatDate = findMaxChatTitle()).flatMap(RefreshChatsFunction(this as ChatListPresenter<ChatView>)).observeOn(AndroidSchedulers.mainThread())
        job.subscribe(RefreshChatsObserver(this as ChatListPresenter<ChatView>, resManager, view))
    }


    /**
     * Greatest createdAt, compared as strings, or null when no chat has a last message.
     */
    fun findMaxChatTitle(): String? {
        return chats.mapNotNull {
            it.lastMessage?.createdAt
        }.maxByOrNull {
            it
        }
    }

    override fun refreshFromCache() {
        chats = repository.chatRepository.getAllItems()
        view?.showChats(chats = chats)
        // An empty cache starts the first page request with the panel state.
        if(chats.isEmpty()) loadMore(ViewState.PANEL)
    }

    override fun loadMore(panel: ViewState) {

        // isLoading stops a second request for the same offset while one is running.
        if(hasMoreChats || isLoading) return
        isLoading = true
        dispatchState(panel)
        view?.setRefreshing(false)

        repository.getChats(fromId = chatCount, limit = pageSize).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<List<Chat>>(resManager, view){
                override fun onError(ex: Throwable) {
                    setState(panel)
                    view?.setRefreshing(true)
                    // Both callbacks reset isLoading so that a later scroll can try again.
                    isLoading = false
                }

                override fun onSuccess(data: List<Chat>) {
                    setState(panel)
                    onChatsLoaded(data, false)
                    isLoading = false
                }
            })
    }

    fun onChatsLoaded(chats: List<Chat>, isRefreshData: Boolean){
        if(isRefreshData) {
            this.chats.clear()
            view?.resetList()
        }
        this.chats.addAll(chats)
        chatCount = this.chats.size
        // With a full page of 40, 40/40 = 1 gives false. A page of 25 gives 0, and an empty page
        // gives true.
        hasMoreChats = chats.isEmpty() || chats.size / pageSize != 1

        // After a second page, 80/40 = 2, so only rows 40 to 79 are inserted. Below 80 chats the
        // whole list and empty state are redrawn.
        if(chatCount/pageSize > 1){
            if(chats.isNotEmpty())
                view?.notifyRangeInserted(this.chats.size - chats.size,chats.size)
        }
        else{
            view?.setEmptyState(empty = this.chats.isEmpty())
            view?.showChats(this.chats)
        }
        scheduleRefresh()
    }


   override fun onChatClicked(chat: Chat){
        // A chat is remembered only if its last message is unread. A null last message leaves
        // selectedChat as it was.
        if (chat.lastMessage?.isRead == 0) selectedChat = chat
        view?.updateChat(chat)
    }

    override fun saveChats() {
        repository.chatRepository.saveItems(chats)
    }

    // checks for new chats once, 15 seconds from now
    fun scheduleRefresh(){
        // Clearing disposables drops the previous timer chain, which ChatsLoadObserver registered
        // there.
        disposeAll()
        val job = Observable.timer(15L, TimeUnit.SECONDS, Schedulers.io())
                .flatMap(FetchNewChatsFunction(this as ChatListPresenter<ChatView>))
                .flatMap(ChatsCheckFunction(this as ChatListPresenter<ChatView>))
                .observeOn(AndroidSchedulers.mainThread())
        job.subscribe(ChatsLoadObserver(this as ChatListPresenter<ChatView>, resManager))
    }

    override fun disposeAll() {
        disposables.clear()
    }

    override fun locateSelectedChat() {
        // The query runs on a new thread, and a negative index skips the scroll. Failures are only
        // logged.
        selectedChat?.let { chat ->
            Single.fromCallable(QueryTask(3, this, chat)).map { it as Int }.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it > -1) view?.scrollToPosition(it)
                }, {
                    Timber.e(it)
                })
        }
    }
}

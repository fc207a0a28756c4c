/*
 * Drives a chat screen. It picks a chat by room index or by the companion's chat id, turns the
 * server result into ChatInfo through ChatLoader, keeps the messages in a local list and pushes
 * changes to the attached view. Text and images go through sender callbacks, which run at once
 * when chatId is known and otherwise after a room fetch. After a full load, clearInput starts a
 * delayed reload whose results ChatSubscriber merges back through mergeNewMessages. The shared
 * state is messages, chatId, chat and roomIndex; messages stays null until the first load, and the
 * reload paths do nothing before then.
 */
package app.chat

import android.util.Base64
import app.base.BasePresenter2
import app.booking.ChatInteractor
import app.booking.ui.BookingHelpers
import app.booking.ui.DateTimeUtils
import app.booking.ui.ShareHelper
import app.categories.ResultDispatcher
import app.chat2.Chat
import app.chat2.ChatCompanion
import app.chat2.ChatMessage
import app.resources.ResourceProvider
import io.reactivex.Observable
import io.reactivex.Single
import chat2.ChatInfo
import chat2.ChatMessageItem
import io.reactivex.android.schedulers.AndroidSchedulers
import observer.ViewCallbackObserver
import retrofit2.HttpException
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ChatPresenter<T : ChatView2>
@Inject
constructor(
    val repository: ChatInteractor,
    private val draftStore: ShareHelper,
    private val resources: ResourceProvider
) : BasePresenter2<T>(repository, resources),
    ChatView<T> {

    /**
     * Null until onChatLoaded first runs; the reload paths and getPaginationCursor treat null as
     * nothing loaded yet.
     */
    private var messages: ArrayList<ChatMessageItem>? = null
    /**
     * The server chat id. Once it is set, sends skip the room fetch and reloads search by it.
     */
    internal var chatId: Int? = null
    private var chat: ChatCompanion? = null
    /**
     * -1 means there is no room index; any other value takes priority over the companion's id when
     * a load chooses its source.
     */
    internal var roomIndex = -1
    /**
     * Read once at construction. It is compared with companionRef.id to find the user's own
     * messages, and parsed with toInt in loadMessagesObservable.
     */
    internal val userId: String = repository.getUserId().toString()

    /**
     * Entries stay here until a response contains their id; see mergeNewMessages.
     */
    internal val pendingMessages = arrayListOf<ChatMessageItem>()

    /**
     * The companion's phone and last visit are copied onto the current chat, which is skipped
     * while chat is null. Sending is enabled only when that chat ends up with a non-empty phone.
     */
    internal fun onChatLoaded(info: ChatInfo) {
        with(info.companion) {
            chat?.phone = phone
            chat?.lastVisitedAt = lastVisitedAt
        }

        // A new ArrayList, so later inserts and removals in mergeNewMessages do not touch
        // info.messages.
        messages = ArrayList(info.messages)
        view?.run {
            showTitle(userId)
            showMessages(messages!!)
            showEmptyState()
            setSendEnabled(!chat?.phone.isNullOrEmpty())
        }

        updateOnlineStatus()
    }

    override fun setUnreadCount(id: Int?) {
        chatId = id
    }

    /**
     * Pending entries found by id in the response are dropped, and the rest are shown again as
     * new; the stored list keeps one copy of each. Response items missing from the stored list are
     * also new.
     */
    internal fun mergeNewMessages(info: ChatInfo) {
        val newMessages = arrayListOf<ChatMessageItem>()
        val pending = pendingMessages.iterator()

        // The iterator lets found entries be removed during the walk. An entry is dropped once any
        // response item has its id; otherwise it is re-added as new and stays pending.
        while (pending.hasNext()) {
            val entry = pending.next()

            info.messages.firstOrNull { item -> item.getId() == entry.getId() }
                .also { found ->
                    view?.setTitle(entry.getId())
                    if (found != null) pending.remove()
                    else newMessages.add(entry)
                }
        }

        // With an empty response nothing below runs, so re-added pending entries are not shown
        // this round but remain in pendingMessages.
        if (info.messages.isNotEmpty()) {
            val stored = messages
            val currentUserId = userId

            // The first stored message whose companion is the current user. If the server now
            // reports it as read, the local copy is marked read too.
            val localLast = stored?.firstOrNull { msg -> currentUserId == msg.companionRef.id }
            var newestMessage: ChatMessageItem? = null
            for (item in info.messages) {
                val known = stored?.firstOrNull { msg -> msg.id == item.id }

                // A response item with no stored match by id counts as new.
                if (known == null) {
                    newMessages.add(item)
                    continue
                }

                if (known.id == localLast?.id) {

                    val message = item.message
                    if (message.isRead == 1) {
                        localLast?.message?.markAsRead()
                    }

                    newestMessage = known
                }
            }

            // Only the first new item from the current user is marked. Marking comes before
            // clearNewMessageFlag, which scans the stored list; response items are not in that
            // list yet, so it unmarks the older stored mark rather than this one. Without such an
            // item, the matched own message is redrawn to show any read change.
            val selected = newMessages.firstOrNull { currentUserId == it.companionRef.id }
            if (selected != null) {
                selected.selected = true
                clearNewMessageFlag()
            } else if (newestMessage != null) {
                view?.updateMessage(newestMessage)
            }

            // Removing by identity first keeps a single copy of pending entries that were already
            // stored. All new items then go to the front in the order collected: pending ones
            // first, then the response order.
            messages?.removeAll { stored -> newMessages.any { it === stored } }
            messages?.addAll(0, newMessages)
            // The sort comes after the insert, so only the view gets id order. Example: pending
            // [7] plus new response items [9, 8] are stored as 7, 9, 8 and shown as 9, 8, 7.
            newMessages.sortWith(MessageIdComparator<Any?>())
            view?.showNewMessages(newMessages)
        }
    }

    /**
     * With no chatId nothing is requested. A successful result finishes the view, and errors only
     * go to ThrowableLogger.LOGGER.
     */
    internal fun removePushNotification() {
        chatId
                ?.let { chatIdentifier ->
                    repository.getAndRemovePushNotification(chatIdentifier)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { result ->
                                if (result.isSuccess) view?.onFinish()
                            },
                            ThrowableLogger.LOGGER
                        )
                }
    }

    /**
     * Results are observed on the main thread by MessageSendObserver. It receives the text for
     * text sends and the raw bytes for image sends, with the other one null.
     */
    private fun sendAndSubscribe(operation: Single<*>, text: String?, attachments: ByteArray?) {
        (operation as Single<ChatMessage>)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MessageSendObserver(this as ChatPresenter<ChatView2>, attachments, text, resources, view))
    }

    /**
     * Chooses the source like loadChatRoom but uses getMessages: a room index wins, then a chat id
     * other than null or -1. With neither, nothing is subscribed and the send callback is dropped.
     */
    private fun fetchChatRoom(callback: ((Int) -> Unit)?) {
        val chatIdentifier = chat?.id
        val source =
            when {
                roomIndex != -1 -> repository.getMessages(null, roomIndex)
                chatIdentifier != null &&
                        chatIdentifier != -1 ->
                        repository.getMessages(chatIdentifier, null)
                else -> null
            }

        source
                ?.let(::loadMessagesObservable)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(ChatCallback(this as ChatPresenter<ChatView2>, callback, resources, view))
    }

    override fun getCurrentChatId(): Int? = chatId

    /**
     * A marked message that is not read yet sets the cursor one second before its createdAt; for
     * example, a createdAt parsed as 10:00:05 gives 10:00:04, formatted for the server. If that
     * timestamp fails to parse, null is returned with no fallback. Otherwise the cursor is the
     * createdAt of the list's last message, or null when the list is missing or empty.
     */
    fun getPaginationCursor(): String? {
        val firstUnreadPayload =
            messages
                ?.firstOrNull { it.selected }
                ?.takeUnless { it.message.isRead == 1 }
        if (firstUnreadPayload != null) {
            return DateTimeUtils.parseDateTime(firstUnreadPayload.message.createdAt)
                ?.let { from -> DateTimeUtils.formatServerDateTime(from.minusSeconds(1)) }
        }
        return messages?.lastOrNull()?.message?.createdAt
    }

    /**
     * Full load through getChatHistory, with the source chosen as in fetchChatRoom.
     */
    internal fun loadChatRoom(callback: ((Int) -> Unit)?) {
        val chatId = chat?.id

        val source =
            when {
                roomIndex != -1 -> repository.getChatHistory(null, roomIndex)
                chatId != null &&
                        chatId !=
                        -1 -> repository.getChatHistory(chatId, null)
                else -> null
            }

        val result =
            source?.let(::loadMessagesObservable)
        result
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                    object : ViewCallbackObserver<ChatInfo>(resources, view) {
                        override fun onSuccess(t: ChatInfo) {
                            val newChatId =
                                t.chatId
                            // The response's chatId replaces any earlier one, so later sends and
                            // reloads use it directly.
                            this@ChatPresenter.chatId = newChatId
                            // showMessages installs the response companion as chat before
                            // onChatLoaded runs, so the phone and last visit are copied onto that
                            // new object.
                            if (roomIndex != -1) {
                                showMessages(roomIndex, t.companion)
                            }

                            onChatLoaded(t)
                            // Without a callback the screen is finished and typing is set to
                            // false; with one, the callback gets the new chat id instead.
                            callback.also { m ->
                                if (m == null) {
                                    view?.run {
                                        onFinish()
                                        setTyping(false)
                                    }
                                } else {
                                    m(newChatId)
                                }
                            }

                            // onChatLoaded has just set messages, so clearInput's guard passes and
                            // the delayed reload starts.
                            clearInput()
                        }

                        override fun onError(e: Throwable) {
                            val s = e as? HttpException
                            // Non-HTTP errors map to -1. A 404 shows an empty chat with sending
                            // disabled; any other failure finishes and sets typing to true.
                            when (s?.code() ?: -1) {
                                404 -> view?.run {
                                    onFinish()
                                    setTyping(false)
                                    showTitle(userId)
                                    showEmptyState()
                                    setSendEnabled(false)
                                }
                                else -> view?.run {
                                    onFinish()
                                    setTyping(true)
                                }
                            }
                        }
                    }

                )
                ?: run {
                    // Reached only when no source was chosen, because a subscribed chain yields
                    // Unit rather than null.
                    view?.run {
                        onFinish()
                        scrollToBottom()
                    }
                }
    }

    /**
     * A salonId goes to showBadge. Only when it is null does isMaster choose between
     * showUnreadCount and scrollToPosition with the chat's id. Nothing happens while chat is null.
     */
    override fun hideLoading() {
        chat?.run {
            salonId?.also {
                view?.showBadge(it)
            }
                ?: when {
                    isMaster() -> view?.showUnreadCount(id)
                    else -> view?.scrollToPosition(id)
                }
        }
    }

    /**
     * When onlineStatusFor returns a pair for the last visit, both parts go to setOnlineStatus
     * with refreshing turned on; a null result turns refreshing off.
     */
    private fun updateOnlineStatus() {
        val onlineStatus = BookingHelpers.onlineStatusFor(chat?.lastVisitedAt)

        onlineStatus?.also {
            view?.run {
                setRefreshing(true)
                setOnlineStatus(it.first, it.second, chat?.lastVisitedAt)
            }
        }
                ?: run { view?.setRefreshing(false) }
    }

    /**
     * A non-empty phone goes to showToast2; a null or empty phone shows the resource provider's
     * default message instead.
     */
    override fun refresh() {
        chat?.phone.takeUnless(String?::isNullOrEmpty)
                ?.run { view?.showToast2(this) }
                ?: view?.showInfo(resources.getDefaultMessage())
    }

    /**
     * Only the first marked item in the stored list is unmarked and redrawn; items not yet stored
     * are not seen.
     */
    internal fun clearNewMessageFlag() {
        messages?.firstOrNull { it.selected }
                ?.run {
                    selected = false
                    view?.updateMessage(this)
                }
    }

    /**
     * ChatLoader runs through fromCallable on subscription and turns each Chat into ChatInfo, with
     * a companion carrying the current user's id. userId.toInt() runs inside the flatMap lambda,
     * so a non-numeric id ends the chain with an error instead of throwing here.
     */
    internal fun loadMessagesObservable(chatSource: Single<Chat>): Single<ChatInfo> =
        chatSource.flatMap { chat ->
            Single.fromCallable(
                ChatLoader(
                    chat,
                    this@ChatPresenter as ChatPresenter<ChatView2>,
                    ChatCompanion().apply { id = this@ChatPresenter.userId.toInt() }
                )
            )
        }

    /**
     * When chatId is known, this reloads from the start with a null cursor and keeps the current
     * roomIndex. It then restarts the delayed reload and removes the push notification. Without a
     * chatId it falls back to loadChatRoom with no callback.
     */
    override fun showError() {
        view?.showText()
        chatId?.also {
            loadMessagesObservable(repository.searchMessages(it, null))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        object : ViewCallbackObserver<ChatInfo>(resources, view) {
                            override fun onSuccess(t: ChatInfo) {
                                showMessages(roomIndex, t.companion)
                                view?.run {
                                    onFinish()
                                    setTyping(false)
                                }

                                onChatLoaded(t)
                                clearInput()
                                removePushNotification()
                            }

                            override fun onError(e: Throwable) {
                                view?.run {
                                    onFinish()
                                    setTyping(true)
                                }
                            }
                        }

                    )
        }
                ?: loadChatRoom(null)
    }

    /**
     * Null or blank input is ignored. The check uses the trimmed text, but TextSender gets the
     * text as passed. With a chatId the send runs at once; otherwise fetchChatRoom receives the
     * sender as its callback.
     */
    override fun showTitle(text: String?) {
        text?.trim()
                ?.takeUnless { it.isNullOrEmpty() }
                ?.let { message ->
                    TextSender(text)
                            .also { callback ->
                                chatId?.let {
                                    view?.showText()
                                    callback(it)
                                }
                                        ?: fetchChatRoom(callback)
                            }
                }
    }

    /**
     * Same flow as showTitle, with ImageSender carrying the raw bytes.
     */
    override fun sendImage(data: ByteArray) {
        ImageSender(data)
                .also { callback ->
                    chatId?.let {
                        view?.showText()
                        callback(it)
                    }
                            ?: fetchChatRoom(callback)
                }
    }

    /**
     * Non-blank text is handed to draftStore.copyToClipboard; nothing is sent.
     */
    override fun sendMessage(text: String?) {
        text?.takeUnless { it.isBlank() }
                ?.let(draftStore::copyToClipboard)
    }

    /**
     * chat and roomIndex are replaced even when companion is null. A roomIndex other than -1 then
     * makes loadChatRoom and fetchChatRoom load by index.
     */
    override fun showMessages(roomIndex: Int, companion: ChatCompanion?) {
        chat = companion
        this.roomIndex = roomIndex
        companion?.run {
            view?.setCompanion(companion)
            updateOnlineStatus()
        }
    }

    /**
     * Needs a loaded list. showEmptyState first clears disposables, which cancels a running
     * delayed reload. With a chatId, a one-off search from the pagination cursor then goes to
     * ChatLoadObserver.
     */
    override fun scrollToBottom() {
        messages?.also {
            showEmptyState()
            chatId?.also {
                loadMessagesObservable(
                    repository.searchMessages(it, getPaginationCursor())
                )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ChatLoadObserver(this as ChatPresenter<ChatView2>, resources, view))
            }
        }
    }

    /**
     * Needs a loaded list. Clearing disposables first disposes an earlier reload chain.
     * Observable.timer emits one tick after 15 seconds on the computation scheduler,
     * ChatLoadFunction runs through ResultDispatcher, and ChatSubscriber registers its
     * subscription in disposables so the next clear cancels it.
     */
    override fun clearInput() {
        messages?.also {
            showEmptyState()
            chatId?.also {
                Observable.timer(
                    15,
                    TimeUnit.SECONDS,
                    Schedulers.computation()
                )
                        .flatMap(ResultDispatcher(ChatLoadFunction(this as ChatPresenter<ChatView2>, it), 4))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ChatSubscriber(this as ChatPresenter<ChatView2>, resources))
            }
        }
    }

    /**
     * Only clears disposables, which stops every subscription ChatSubscriber registered there.
     */
    override fun showEmptyState() {
        disposables.clear()
    }

    /**
     * Sends the image as a JPEG data URI with 2 as the third argument. Base64.DEFAULT wraps the
     * encoded text with line breaks.
     */
    inner class ImageSender(private val data: ByteArray) : (Int) -> Unit {
        override fun invoke(chatId: Int) {
            val dataUri = "data:image/jpeg;base64," + Base64.encodeToString(data, Base64.DEFAULT)
            sendAndSubscribe(
                repository.sendMessage(chatId, dataUri, 2),
                null,
                data
            )
        }
    }

    /**
     * Null text is sent as an empty string with 1 as the third argument, and the original text
     * goes to the send observer.
     */
    inner class TextSender(private val text: String?) : (Int) -> Unit {
        override fun invoke(chatId: Int) {
            sendAndSubscribe(
                repository.sendMessage(chatId, text.orEmpty(), 1),
                text,
                null
            )
        }
    }

    /** A tapped message becomes the marked one: the mark (its status line) moves to it. */
    fun onMessageClick(message: chat2.ChatMessageItem) {
        // An already marked message is left as it is, with no redraw.
        if (message.selected) return
        // The previous mark in the stored list is removed and redrawn before this one is set.
        clearNewMessageFlag()
        message.selected = true
        view?.updateMessage(message)
    }
}

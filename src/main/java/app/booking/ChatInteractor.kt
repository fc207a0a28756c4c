/*
 * Wraps chat repository calls for messages, histories, chat lists, searches and sends, each
 * choosing between two repository methods. When the session reports account permission, the first
 * argument is sessionManager.countAccounts(); otherwise it is getUserId(). Each returned Single is
 * subscribed on the io scheduler, so the repository work runs off the caller's thread. getChatList
 * forwards to getChats, with offset as fromId, name as filter and phone as searchString.
 * Push-notification ids are read and deleted inside one io-scheduled callable, and a failure comes
 * back as a Result instead of an error signal.
 */
package app.booking

import app.chat2.Chat
import app.chat2.MessageType
import app.repository.AuthRepository
import app.repository.ChatRepository
import app.repository.UserRepositoryImpl
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class ChatInteractor @Inject constructor(authRepository: AuthRepository, val chatRepository: ChatRepository, val sessionManager: UserRepositoryImpl):
    AuthenticatedUseCase(authRepository) {
    /**
     * Only the non-permission branch passes count; the permission branch drops it. chatId, null
     * included, goes to the repository unchanged.
     */
    fun getMessages(chatId: Int? = null, count: Int? = null): Single<Chat> {
        return if (sessionManager.hasAccountPermission()) {
            chatRepository.getItemByIndex(sessionManager.countAccounts(), chatId).subscribeOn(Schedulers.io())
        } else {
            chatRepository.findItemsPaged(getUserId(), chatId, count).subscribeOn(Schedulers.io())
        }
    }

    /**
     * As in getMessages, count is used only without account permission, and userId is passed
     * through as given.
     */
    fun getChatHistory(userId: Int? = null, count: Int? = null): Single<Chat> {
        return if (sessionManager.hasAccountPermission()) {
            chatRepository.findItemByOwner(sessionManager.countAccounts(), userId).subscribeOn(Schedulers.io())
        } else {
            chatRepository.findItemsByRange(getUserId(), userId, count).subscribeOn(Schedulers.io())
        }
    }

    /**
     * Only the first argument differs between the branches; the five filter arguments keep the
     * same order, with maxChatDate ahead of fromId.
     */
    fun getChats(fromId: Int? = null, limit: Int? = null, maxChatDate: String? = null, filter: String? = null, searchString: String? = null): Single<List<Chat>> {
        return if (sessionManager.hasAccountPermission()) {
            chatRepository.searchItemsPaged(sessionManager.countAccounts(), maxChatDate, fromId, limit, filter, searchString).subscribeOn(Schedulers.io())
        } else {
            chatRepository.searchItemsByFilter(getUserId(), maxChatDate, fromId, limit, filter, searchString).subscribeOn(Schedulers.io())
        }
    }

    /** One page of chats found by the companion's name or phone (the other one null). */
    fun getChatList(offset: Int, limit: Int, name: String?, phone: String?): Single<List<Chat>> =
        getChats(fromId = offset, limit = limit, filter = name, searchString = phone)

    /**
     * Supplies the first repository argument for sessions without account permission, read from
     * getAccountLevel.
     */
    fun getUserId(): Int {
        return sessionManager.getAccountLevel()
    }

    /**
     * searchString may be null and reaches either repository method unchanged.
     */
    fun searchMessages(chatId: Int, searchString: String?): Single<Chat> {
        return if (sessionManager.hasAccountPermission()) {
            chatRepository.getItemByCode(sessionManager.countAccounts(), chatId, searchString).subscribeOn(Schedulers.io())
        } else {
            chatRepository.findItemByCode(getUserId(), chatId, searchString).subscribeOn(Schedulers.io())
        }
    }

    /**
     * Uses the same permission rule as the reads and passes data and messageType through
     * untouched.
     */
    fun sendMessage(chatId: Int, data: String, messageType: MessageType): Single<*> {
        return if (sessionManager.hasAccountPermission()) {
            chatRepository.countItems(sessionManager.countAccounts(), chatId, data, messageType).subscribeOn(Schedulers.io())
        } else {
            chatRepository.countItemsByFilter(getUserId(), chatId, data, messageType).subscribeOn(Schedulers.io())
        }
    }

    /**
     * Takes the stored push-notification ids of the chat [chatId] out of the store, on the io
     * scheduler; the result holds the ids taken, or the failure.
     */
    fun getAndRemovePushNotification(chatId: Int): Single<Result<List<Int>>> =
        Single.fromCallable {
            // The ids are read before deleteItem runs. If either call throws, runCatching makes it
            // a failed Result, so the Single still succeeds, and a failing delete discards the ids
            // already read.
            runCatching { chatRepository.getItemIds(chatId).also { chatRepository.deleteItem(chatId) } }
        }.subscribeOn(Schedulers.io())
}

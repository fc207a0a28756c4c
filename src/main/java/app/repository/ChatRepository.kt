/*
 * Implements ItemService mostly as a pass-through to the authorized ApiServices chat() endpoints,
 * for both salon and user chats, with request bodies built by RequestUtils. A few methods stay off
 * the network. getAllItems and saveItems read and write the chat list under the "cached_chats" key
 * of ChatPrefs, while deleteItem and getItemIds go only to dbManager. Message sends are cast to
 * Single<Any> to fit the interface.
 */
package app.repository

import app.api.ApiServices
import api.RequestUtils
import app.chat2.Chat
import app.advert.data.AdvertRepository as DbManager
import app.prefs.ChatPrefs
import app.service.ItemService
import app.ui.runSafely
import javax.inject.Inject
import javax.inject.Named
import io.reactivex.Single

class ChatRepository @Inject constructor(
    @Named("authorized") private val networkUtils: ApiServices,
    private val dbManager: DbManager,
    private val chatPrefsManager: ChatPrefs
) : ItemService {

    override fun findItemByOwner(id: Int, ownerId: Int?): Single<Chat> {
        return networkUtils.chat().getSalonChat(id, ownerId)
    }

    override fun findItemsByRange(id: Int, from: Int?, to: Int?): Single<Chat> {
        return networkUtils.chat().getUserChat(id, from, to)
    }

    override fun deleteItem(id: Int) {
        // Only hands the id to dbManager.setFilterId, and no server request is made.
        dbManager.setFilterId(id)
    }

    override fun searchItemsByFilter(
        id: Int,
        query: String?,
        priceFrom: Int?,
        priceTo: Int?,
        dateFrom: String?,
        dateTo: String?
    ): Single<List<Chat>> {
        // The last endpoint argument is always null, here and in searchItemsPaged.
        return networkUtils.chat().getUserChats(id, query, priceFrom, priceTo, dateFrom, dateTo, null)
    }

    override fun getItemByCode(id: Int, code: Int, s: String?): Single<Chat> {
        return networkUtils.chat().getSalonChatById(id, code, s)
    }

    override fun getAllItems(): ArrayList<Chat> {
        // Starts as an empty list, so the method returns empty if the block ends before result is
        // assigned.
        var result = ArrayList<Chat>()
        // reads the cached chats, an empty list when none are stored
        runSafely {
            val value = chatPrefsManager.getList("cached_chats", Chat::class.java, chatPrefsManager.chatPrefs.value, false)
            result = value ?: ArrayList()
        }
        return result
    }

    override fun findItemsPaged(id: Int, from: Int?, to: Int?): Single<Chat> {
        // Despite the paged name, this creates a user chat with a body built from the from and to
        // ids.
        return networkUtils.chat().createUserChat(id, RequestUtils.getChatBody(from, to))
    }

    override fun getItemIds(id: Int): List<Int> {
        return dbManager.getAdvertsByOwner(id)
    }

    override fun getItemByIndex(id: Int, ownerId: Int?): Single<Chat> {
        // Creates a salon chat, with ownerId in the first body slot and null in the second.
        return networkUtils.chat().createSalonChat(id, RequestUtils.getChatBody(ownerId, null))
    }

    override fun countItems(id: Int, code: Int, data: String, messageType: Int): Single<Any> {
        return networkUtils.chat().sendSalonChatMessage(id, code, RequestUtils.getMessageBody(data, messageType)).cast(Any::class.java)
    }

    override fun searchItemsPaged(
        id: Int,
        query: String?,
        priceFrom: Int?,
        priceTo: Int?,
        dateFrom: String?,
        dateTo: String?
    ): Single<List<Chat>> {
        return networkUtils.chat().getSalonChats(id, query, priceFrom, priceTo, dateFrom, dateTo, null)
    }

    override fun findItemByCode(id: Int, code: Int, s: String?): Single<Chat> {
        return networkUtils.chat().getUserChatById(id, code, s)
    }

    override fun saveItems(list: ArrayList<Chat>?) {
        // Overwrites the cached list that getAllItems reads, and AuthRepository.logout removes the
        // same key.
        chatPrefsManager.putObject("cached_chats", list, chatPrefsManager.chatPrefs.value)
    }

    override fun countItemsByFilter(id: Int, code: Int, data: String, messageType: Int): Single<Any> {
        return networkUtils.chat().sendUserChatMessage(id, code, RequestUtils.getMessageBody(data, messageType)).cast(Any::class.java)
    }
}

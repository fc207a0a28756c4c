/*
 * Declares reads and writes of Chat objects: Single-returning calls for lookups and searches, and
 * plain synchronous calls for listing, saving and deleting.
 */
package app.service

import io.reactivex.Single
import app.chat2.Chat

/** Implemented by app.repository.ChatRepository. */
interface ItemService {
    fun findItemByOwner(id: Int, ownerId: Int?): Single<Chat>
    fun findItemsByRange(id: Int, from: Int?, to: Int?): Single<Chat>
    fun deleteItem(id: Int)
    /**
     * searchItemsPaged takes the same arguments; every filter here is nullable, and only id is
     * required.
     */
    fun searchItemsByFilter( id: Int, query: String?, priceFrom: Int?, priceTo: Int?, dateFrom: String?, dateTo: String? ): Single<List<Chat>>
    fun getItemByCode(id: Int, code: Int, s: String?): Single<Chat>
    fun getAllItems(): ArrayList<Chat>
    fun findItemsPaged(id: Int, from: Int?, to: Int?): Single<Chat>
    fun getItemIds(id: Int): List<Int>
    fun getItemByIndex(id: Int, ownerId: Int?): Single<Chat>
    fun countItems(id: Int, code: Int, data: String, messageType: Int): Single<Any>
    fun searchItemsPaged( id: Int, query: String?, priceFrom: Int?, priceTo: Int?, dateFrom: String?, dateTo: String? ): Single<List<Chat>>
    fun findItemByCode(id: Int, code: Int, s: String?): Single<Chat>
    /**
     * The list itself may be null.
     */
    fun saveItems(list: ArrayList<Chat>?)
    fun countItemsByFilter(id: Int, code: Int, data: String, messageType: Int): Single<Any>
}

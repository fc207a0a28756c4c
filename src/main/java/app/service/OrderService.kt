package app.service

import io.reactivex.Completable
import io.reactivex.Single
import app.favourite.FavouriteClient
import app.favourite.FavouriteIncome
import app.favourite.FavouriteServiceProvider

/** Implemented by app.repository.SalonRepository. */
interface OrderService {
    fun listOrders(): Single<List<FavouriteServiceProvider>>
    fun loadOrder(id: Int): Single<FavouriteServiceProvider>
    fun findOrderLines(id: Int, user: String?, tag: String?): Single<FavouriteClient>
    fun findOrdersByUser(user: String?, tag: String?): List<FavouriteServiceProvider>
    fun findContextOrders(id: Int?, language: String?, prefix: String?): List<FavouriteServiceProvider>
    fun findOrdersBySeller(seller: String?, tag: String?): List<FavouriteServiceProvider>
    fun saveOrderLines(clients: List<FavouriteClient>)
    fun getOrderDetail(id: Int): Single<FavouriteServiceProvider>
    fun shipOrder(id: Int): Completable
    fun countOrders(): Int
    fun dropOrder(id: Int): Completable
    fun isOrderShipped(id: Int): Boolean
    fun isOrderPaid(id: Int): Boolean
    fun findOrderItems(user: String?, language: String?): Single<FavouriteClient>
    fun refundOrder(id: Int)
    fun deleteOrder(id: Int)
    fun countOrdersByStatus(id: Int?, language: String?): Single<List<FavouriteClient>>
    fun countOrdersByUser(id: Int?, user: String?): Single<List<FavouriteClient>>
    fun getOrder(id: Int): Completable
    fun findOrderHistory(id: Int, language: Int): Single<FavouriteIncome>
    fun findMasterOrderHistory(id: Int, language: Int): Single<FavouriteIncome>
    fun cancelOrder(id: Int)
    fun getOrderStatus(): String
    fun setOrdersShipped(orders: List<FavouriteServiceProvider?>, removeUnfound: Boolean)
    fun setOrdersPaid(orders: List<FavouriteServiceProvider?>, removeUnfound: Boolean)
    fun getOrderTotal(id: Int, total: Int): Completable

    /** Follows the master [masterId], under the name the master profile reads. */
    fun addToFavourites(masterId: Int): Single<FavouriteServiceProvider> = loadOrder(masterId)

    /** Stops following the master [masterId]. */
    fun removeFromFavourites(masterId: Int): Completable = shipOrder(masterId)

    /** The income from the client [clientId] of the master [userId]. */
    fun findOrdersByRange(userId: Int, clientId: Int): Single<FavouriteIncome> = findMasterOrderHistory(userId, clientId)

    /** Stores the skill categories on the device. */
    fun saveCategories(categories: List<app.skills.model.SkillCategory>)

    /** Stores the loaded skill categories, under the name the skills subscriber calls. */
    fun updateSkills(categories: List<app.skills.model.SkillCategory?>?) = saveCategories(categories.orEmpty().filterNotNull())

    /** The stored favourites matching the context id and the two prefixes (findContextOrders), under the name the favourites reads call. */
    fun searchOrders(id: Int?, language: String?, prefix: String?): List<FavouriteServiceProvider> = findContextOrders(id, language, prefix)
}

/*
 * Implements OrderService over the favorites and user API endpoints and the local
 * AdvertRepository. Network calls return their Single or Completable unchanged, and local calls
 * return their result directly. Most network calls send the logged-in user id, which is read from
 * LoginPrefs on each call. countOrdersByUser sends the salon id instead, and the client lookups
 * and deletions that take two ids send no prefs value at all. saveCategories forwards skill
 * categories to dbManager.saveReviews.
 */
package app.repository

import app.advert.data.AdvertRepository
import app.api.ApiServices
import app.api.RequestBodies.Companion.createClientRequest
import app.favourite.FavouriteClient
import app.favourite.FavouriteIncome
import app.favourite.FavouriteServiceProvider
import app.prefs.LoginPrefs
import app.service.OrderService
import javax.inject.Inject
import javax.inject.Named
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Favourites data access repository
 */
class SalonRepository @Inject
constructor(
    @param:Named("authorized") private val networkUtils: ApiServices,
    private val dbManager: AdvertRepository,
    private val userPrefsManager: LoginPrefs
) : OrderService {

    override fun listOrders(): Single<List<FavouriteServiceProvider>> {
        // Lists the favourites of the logged-in user. loadOrder and getOrderDetail add a master or
        // a salon to that list, and shipOrder and dropOrder remove one.
        return networkUtils.favorites().getFavorites(userPrefsManager.getLoggedInUserId())
    }

    override fun loadOrder(id: Int): Single<FavouriteServiceProvider> {
        return networkUtils.favorites()
            .addFavoriteMaster(userPrefsManager.getLoggedInUserId(), id)
    }

    // Creates the client under the given id, with user and tag packed into the body by
    // createClientRequest. findOrderItems does the same under the logged-in user through the user
    // endpoints.
    override fun findOrderLines(id: Int, user: String?, tag: String?): Single<FavouriteClient> {
        return networkUtils.favorites()
            .createSalonClient(id, createClientRequest(user, tag))
    }

    // Each of the three local favourite queries takes two filter strings, and findContextOrders
    // also takes a nullable id. All three return plain lists, not Rx types.
    override fun findOrdersByUser(user: String?, tag: String?): List<FavouriteServiceProvider> {
        return dbManager.getFavouriteSalons(user, tag)
    }

    override fun findContextOrders(id: Int?, language: String?, prefix: String?): List<FavouriteServiceProvider> {
        return dbManager.getFavouriteClients(id, language, prefix)
    }

    override fun findOrdersBySeller(seller: String?, tag: String?): List<FavouriteServiceProvider> {
        return dbManager.getFavouriteMasters(seller, tag)
    }

    override fun saveOrderLines(clients: List<FavouriteClient>) {
        dbManager.saveOptionValues(clients)
    }

    override fun getOrderDetail(id: Int): Single<FavouriteServiceProvider> {
        return networkUtils.favorites()
            .addFavoriteSalon(userPrefsManager.getLoggedInUserId(), id)
    }

    override fun shipOrder(id: Int): Completable {
        return networkUtils.favorites()
            .removeFavoriteMaster(userPrefsManager.getLoggedInUserId(), id)
    }

    override fun countOrders(): Int {
        return dbManager.countAdverts()
    }

    override fun dropOrder(id: Int): Completable {
        return networkUtils.favorites()
            .removeFavoriteSalon(userPrefsManager.getLoggedInUserId(), id)
    }

    override fun isOrderShipped(id: Int): Boolean {
        return dbManager.isBlocked(id)
    }

    override fun isOrderPaid(id: Int): Boolean {
        return dbManager.isFavorite(id)
    }

    override fun findOrderItems(user: String?, language: String?): Single<FavouriteClient> {
        return networkUtils.user()
            .createUserClient(userPrefsManager.getLoggedInUserId(), createClientRequest(user, language))
    }

    override fun refundOrder(id: Int) {
        dbManager.setSortOrder(id)
    }

    override fun deleteOrder(id: Int) {
        dbManager.deleteById(id)
    }

    override fun countOrdersByStatus(id: Int?, language: String?): Single<List<FavouriteClient>> {
        // The arguments go out in a different order from the method's: language is sent before id.
        return networkUtils.user()
            .getUserClients(userPrefsManager.getLoggedInUserId(), language, id)
    }

    override fun countOrdersByUser(id: Int?, user: String?): Single<List<FavouriteClient>> {
        // Uses the salon id from LoginPrefs, not the logged-in user id, so it lists the clients of
        // the current salon.
        return networkUtils.favorites()
            .getSalonClients(userPrefsManager.getSalonId(), user, id)
    }

    override fun getOrder(id: Int): Completable {
        return networkUtils.favorites()
            .deleteUserClient(userPrefsManager.getLoggedInUserId(), id)
    }

    // findOrderHistory and findMasterOrderHistory both fetch one client's FavouriteIncome by two
    // caller ids, through getSalonClient and getUserClient respectively.
    override fun findOrderHistory(id: Int, language: Int): Single<FavouriteIncome> {
        return networkUtils.favorites().getSalonClient(id, language)
    }

    override fun findMasterOrderHistory(id: Int, language: Int): Single<FavouriteIncome> {
        return networkUtils.favorites().getUserClient(id, language)
    }

    override fun cancelOrder(id: Int) {
        dbManager.removeAt(id)
    }

    override fun getOrderStatus(): String {
        return dbManager.lastError
    }

    override fun setOrdersShipped(orders: List<FavouriteServiceProvider?>, removeUnfound: Boolean) {
        // removeUnfound is passed through untouched. This method and setOrdersPaid differ only in
        // calling replaceOptions here and saveOptions there.
        dbManager.replaceOptions(orders, removeUnfound)
    }

    override fun setOrdersPaid(orders: List<FavouriteServiceProvider?>, removeUnfound: Boolean) {
        dbManager.saveOptions(orders, removeUnfound)
    }

    // Deletes a salon client by the two given ids without reading LoginPrefs, unlike getOrder,
    // which deletes a user client under the logged-in id.
    override fun getOrderTotal(id: Int, total: Int): Completable {
        return networkUtils.favorites().deleteSalonClient(id, total)
    }

    /** Stores the skill categories on the device (the categories table), as the sync steps hand them. */
    override fun saveCategories(categories: List<app.skills.model.SkillCategory>) = dbManager.saveReviews(categories)
}

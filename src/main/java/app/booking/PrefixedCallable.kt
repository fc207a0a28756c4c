/*
 * A Callable that runs an order search with the first two entries of prefixes, where a missing
 * entry becomes null through getOrNull. With classId 0 it returns the result of searchOrders,
 * called with a null first argument. With any other classId it merges the by-user and by-seller
 * results into one new list, with the user entries first.
 */
package app.booking

import app.favourite.FavouriteServiceProvider
import app.service.OrderService
import java.util.ArrayList
import java.util.concurrent.Callable

class PrefixedCallable(
    val owner: SalonHost,
    val prefixes: List<*>,
    val classId: Int
) : Callable<Any> {
    override fun call(): Any {
        when (classId) {
            0 -> {
                // Entries must be Strings or null, otherwise the cast throws.
                val firstPrefix = prefixes.getOrNull(0) as String?
                val secondPrefix = prefixes.getOrNull(1) as String?
                return owner.orderService.searchOrders(null, firstPrefix, secondPrefix)
            }
            else -> {
                val firstPrefix = prefixes.getOrNull(0) as String?
                val secondPrefix = prefixes.getOrNull(1) as String?
                val orderService: OrderService = owner.orderService
                val listByUser: List<FavouriteServiceProvider> = orderService.findOrdersByUser(firstPrefix, secondPrefix)
                val listBySeller: List<FavouriteServiceProvider> = orderService.findOrdersBySeller(
                    prefixes.getOrNull(0) as String?,
                    prefixes.getOrNull(1) as String?)
                val listResult: MutableList<FavouriteServiceProvider> = ArrayList<FavouriteServiceProvider>()
                listResult.addAll(listByUser)
                // Duplicates found by both searches are kept; for example, 2 user results and 3
                // seller results give a list of 5.
                listResult.addAll(listBySeller)
                return listResult
            }
        }
    }
}

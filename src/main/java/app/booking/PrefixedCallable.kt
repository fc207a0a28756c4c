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
    /**
     * Reads positions 0 and 1 of prefixes as nullable strings.
     */
    override fun call(): Any {
        when (classId) {
            // classId 0 runs one search, with null as its first argument.
            0 -> {
                val firstPrefix = vl.t_2.m1(0, prefixes) as String?
                val secondPrefix = vl.t_2.m1(1, prefixes) as String?
                return owner.orderService.searchOrders(null, firstPrefix, secondPrefix)
            }
            else -> {
                val firstPrefix = vl.t_2.m1(0, prefixes) as String?
                val secondPrefix = vl.t_2.m1(1, prefixes) as String?
                val orderService: OrderService = owner.orderService
                // User results come first, then seller results. Entries found by both stay
                // duplicated.
                val listByUser: List<FavouriteServiceProvider> = orderService.findOrdersByUser(firstPrefix, secondPrefix)
                val listBySeller: List<FavouriteServiceProvider> = orderService.findOrdersBySeller(
                    vl.t_2.m1(0, prefixes) as String?,
                    vl.t_2.m1(1, prefixes) as String?)
                // A fresh list, so neither service result is modified.
                val listResult: MutableList<FavouriteServiceProvider> = ArrayList<FavouriteServiceProvider>()
                listResult.addAll(listByUser)
                listResult.addAll(listBySeller)
                return listResult
            }
        }
    }
}

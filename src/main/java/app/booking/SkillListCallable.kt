/*
 * Runs one of two order queries on the caller's thread, chosen by tag. Tag 0 returns one list
 * holding the user's orders followed by the seller's orders, and any other tag returns the
 * unfiltered order search.
 */
package app.booking

import app.favourite.FavouriteServiceProvider
import java.util.ArrayList
import java.util.concurrent.Callable

class SkillListCallable(val owner: RegisterUseCase, val tag: Int) : Callable<Any?> {
    override fun call(): Any? {
        return when (tag) {
            0 -> {
                val repository = owner.serviceRepository
                // Both queries pass null for every filter.
                val outcomes = repository.findOrdersByUser(null, null)
                val responses = repository.findOrdersBySeller(null, null)
                ArrayList<FavouriteServiceProvider>().apply {
                    addAll(outcomes)
                    addAll(responses)
                }
            }
            else -> owner.serviceRepository.searchOrders(null, null, null)
        }
    }
}

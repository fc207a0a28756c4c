/*
 * Turns a (key, id) pair into an order-count request: admins count orders by user, and everyone
 * else counts them by status.
 */
package app.booking

import kotlin.Pair

class PairRequestMapper(
    val viewModel: BookingViewModel
): Function1<Any, Any> {
    override fun invoke(p1: Any): Any {
        val pairRequest: Pair<*, *> = p1 as Pair<*, *>
        val key: String? = pairRequest.first as String?
        val id: Int = (pairRequest.second as Number).toInt()
        val isAdmin = viewModel.userPrefsManager.isLoggedInUserAdmin()
        val profileStore = viewModel.profileStore
        return if (isAdmin) profileStore.countOrdersByUser(id, key)
        else profileStore.countOrdersByStatus(id, key)
    }
}

/*
 * Deferred database read chosen by index: 0 casts getPricing(true) to Master and throws if the
 * result is not a Master, while any other index returns isEmpty().
 */
package app.repository

import app.domain.master.Master
import java.util.concurrent.Callable

internal class ProfileCallable(
    private val repository: UserRepositoryImpl,
    private val index: Int
) : Callable<Any?> {
    override fun call(): Any? {
        return when (index) {
            0 -> repository.database.getPricing(true) as Master
            else -> repository.database.isEmpty()
        }
    }
}

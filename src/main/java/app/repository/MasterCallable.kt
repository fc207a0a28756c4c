/*
 * Deferred database read chosen by index: 0 asks hasPendingSync, and any other value reads
 * getPricing(false).
 */
package app.repository

import java.util.concurrent.Callable

class MasterCallable(
    private val repository: UserRepositoryImpl,
    private val index: Int
) : Callable<Any?> {
    override fun call(): Any? {
        return when (index) {
            0 -> repository.database.hasPendingSync()
            else -> repository.database.getPricing(false)
        }
    }
}

/*
 * Wraps a dbManager.getAdvertPage read for one id and two flags in a Callable, so the page loads
 * only when call() runs.
 */
package app.repository

import java.util.concurrent.Callable

class SalonLoadCallable(private val owner: SkillRepositoryImpl,
                        private val id: Int,
                        private val arg1: Boolean,
                        private val arg2: Boolean)
    : Callable<Any> {
    override fun call(): Any? = owner.dbManager.getAdvertPage(id, arg1, arg2)
}

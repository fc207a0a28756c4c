/*
 * Wraps a dbManager.getVisibleAdverts read with two flags in a Callable, so the query runs only
 * when call() is invoked.
 */
package app.repository

import java.util.concurrent.Callable

class SalonFlagCallable(private val owner: SkillRepositoryImpl,
                    private val arg2: Boolean,
                    private val arg1: Boolean)
    : Callable<Any> {
    override fun call(): Any? = owner.dbManager.getVisibleAdverts(arg2, arg1)
}

/*
 * Runs one of three jobs chosen by mode, casting owner and data to the types that mode expects.
 * Mode 0 fetches by a list of status strings. Mode 1 fetches map routes by a list of int ids. Any
 * other value runs a Callable and stores its result on a LatchedTask.
 */
package app.booking

import app.sync.LatchedTask
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch

internal class DispatchCallable(val mode: Int, val owner: Any?, val data: Any?) : Callable<Any?> {
    override fun call(): Any? {
        when (mode) {
            0 -> {
                val useCase = owner as StatusFilterUseCase
                val statuses = data as List<String>
                return useCase.repository.getByStatuses(statuses)
            }
            1 -> {
                val useCase = owner as ItemsByIdUseCase
                val ids = data as List<Int>
                return useCase.mapService.listMapRoutesByIds(ids)
            }
            else -> {
                val task = owner as LatchedTask
                val callable = data as Callable<*>
                // If the callable throws, task.result is not set and the exception still leaves
                // call after the latch is released.
                try {
                    task.result = callable.call()
                } finally {
                    // Wakes up the thread waiting for the result, even if the call failed
                    (task.latch as CountDownLatch?)?.countDown()
                }
                // The latched branch hands its result back through the task, not through this
                // return value.
                return null
            }
        }
    }
}

/*
 * Settles the worker's future with doWork's result, or with any Throwable it throws, cancellation
 * included.
 */
package app.work

import androidx.work.CoroutineWorker

/**
 * Coroutine entry point for executing [androidx.work.CoroutineWorker]
 */
suspend fun startWork(worker: CoroutineWorker) {
    try {
        val result = worker.doWork()
        worker.future.set(result)
    } catch (throwable: Throwable) {
        worker.future.setException(throwable)
    }
}

/*
 * Mirrors a finished job onto a WorkerFuture's completer. Normal completion requires the completer
 * to be settled already, else require throws IllegalArgumentException.
 */
package app.work

import java.util.concurrent.CancellationException

class CompletionCallback(
    val future: WorkerFuture<Any?>
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        when (cause) {
            null -> require(future.completer.isDone)
            is CancellationException -> future.completer.cancel(true)
            else -> future.completer.setException(cause.cause ?: cause)
        }
    }
}

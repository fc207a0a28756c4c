package app.work

import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

/**
 * Every Future call delegates to completer, so the state and result live there.
 */
class WorkerFuture<T : Any?>(
    job: CompletableJob
) : ListenableFuture<T> {

    val job: Job = job

    val completer: SettableFuture<T> = SettableFuture.create()

    init {
        // The CompletionCallback built here holds this future. Its cancel and failure paths act on
        // completer.
        com.selbenia.feelqueen.R(CompletionCallback(future = this as WorkerFuture<Any?>))
    }

    override fun addListener(runnable: Runnable, executor: Executor) {
        completer.addListener(runnable, executor)
    }

    /**
     * mayInterruptIfRunning is forwarded unchanged.
     */
    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        return completer.cancel(mayInterruptIfRunning)
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    override fun get(): T {
        return completer.get()
    }

    @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
    override fun get(timeout: Long, unit: TimeUnit?): T {
        return completer.get(timeout, unit)
    }

    override fun isCancelled(): Boolean {
        // Cancellation is read from the type of completer's state.
        return completer.isCancelled
    }

    override fun isDone(): Boolean {
        return completer.isDone
    }
}

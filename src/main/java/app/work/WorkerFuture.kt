package app.work

import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import qm.j1_2
import qm.l1_2

/**
 * Every Future call delegates to completer, so the state and result live there.
 */
class WorkerFuture<T : Any?>(
    job: l1_2
) : mh.a_2<T> {

    val job: j1_2 = job

    val completer: l5.c_2<T> = l5.c_2.j()

    init {
        // The CompletionCallback built here holds this future. Its cancel and failure paths act on
        // completer.
        com.selbenia.feelqueen.R(CompletionCallback(future = this as WorkerFuture<Any?>))
    }

    override fun b(runnable: Runnable?, executor: Executor?) {
        completer.b(runnable, executor)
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
        return completer.c is l5.a_2.b_2
    }

    override fun isDone(): Boolean {
        return completer.isDone
    }
}

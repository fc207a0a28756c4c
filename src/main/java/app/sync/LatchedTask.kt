package app.sync

import java.util.concurrent.CountDownLatch

/**
 * A result handed from the thread that runs a callable to the thread that waits for it. The runner
 * sets [result] and counts [latch] down; the waiting thread awaits [latch] and then reads [result].
 */
class LatchedTask {
    @Volatile
    var result: Any? = null

    val latch: CountDownLatch = CountDownLatch(1)
}

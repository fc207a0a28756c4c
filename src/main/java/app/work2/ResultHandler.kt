package app.work2

import java.util.concurrent.Executor

/**
 * Executor for task continuations whose work is short: each command runs at once on the thread
 * that completes the task. [kind] is the tag the caller gives it.
 */
class ResultHandler(val kind: Int) : Executor {
    override fun execute(command: Runnable) {
        command.run()
    }
}

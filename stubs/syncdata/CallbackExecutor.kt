// Stand-in for an SDK-internal list sync (see sync.SyncTask): runs the change reports on the main thread.
package syncdata

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

class CallbackExecutor : Executor {
    private val handler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        handler.post(command)
    }
}

// Stand-in for the Facebook SDK's Graph request batch, merged into DispatchRunnable by R8; nothing is sent, the callbacks are only held.
package requests

class RequestQueue {
    val listeners: MutableList<Callback> = ArrayList()

    fun interface Callback {
        fun onQueued(queue: RequestQueue)
    }
}

class RequestBatch {
    fun interface Callback {
        fun onComplete(response: Response)
    }
}

/** A Graph reply: the body when one came, or the error. */
class Response(val body: String?, val error: Throwable?)

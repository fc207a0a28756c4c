// Stand-in for an SDK's failed-upload retry list, merged into DispatchRunnable by R8; holds the logs to send again in memory.
package retry

object EventRetryQueue {
    val retryCodes: MutableSet<Int?> = HashSet()
    val ignoredCodes: MutableSet<Int?> = HashSet()

    @Volatile
    var numPolls = 0

    private val pendingLogs = ArrayList<Any?>()

    fun pending(): MutableList<Any?> = pendingLogs
}

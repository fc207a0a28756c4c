// Stand-in for the Facebook SDK's crash-shielded task, merged into androidx.activity.b_2 by R8: work that the caller runs under CrashGuard.
package tracking

fun interface TrackedTask {
    fun execute()
}

// Stand-in for an SDK's deferred work item, merged into androidx.activity.b_2 by R8: posted work that runs when executed.
package scheduling

fun interface PendingWork {
    fun run()

    companion object {
        fun execute(work: PendingWork) {
            work.run()
        }
    }
}

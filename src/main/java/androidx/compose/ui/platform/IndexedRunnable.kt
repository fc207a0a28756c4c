package androidx.compose.ui.platform

import app.calendar2.CalendarFragment

/**
 * The project's own posted action (not Compose): kind picks the branch and the type target is
 * cast to. 14: the calendar screen reloads after the network came back (CalendarFragment.onPreLoad).
 */
class IndexedRunnable(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            14 -> (target as CalendarFragment).presenter.onRefresh()
        }
    }
}

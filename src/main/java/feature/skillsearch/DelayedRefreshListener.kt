package feature.skillsearch

import android.os.Handler
import app.tasks.ActionRunnable
import listeners.DropPredicate

/**
 * Hides the keyboard and, unless the flag is set, posts a delayed action
 * for the target position after 500ms.
 */
class DelayedRefreshListener(
    private val fragment: SkillSearchFragment
) : DropPredicate {
    override fun canDrop(fromPosition: Int, toPosition: Int, flag: Boolean): Boolean {
        fragment.onNavigateBack()
        if (!flag) {
            // The no-argument Handler binds to the looper of the calling thread.
            Handler().postDelayed(ActionRunnable(toPosition, 4, fragment), 500L)
        }
        // Always false whatever the flag, so the adapter is never told a drop is allowed.
        return false
    }
}

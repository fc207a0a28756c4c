package navigation

import tabs.TabFragment

/**
 * Runs the action a tab posted (androidx.activity.b_2, kind 12) once the post comes due.
 */
object FragmentActions {
    @JvmStatic
    fun handle(fragment: TabFragment) {
        fragment.runPostedAction()
    }
}

package app.ui

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Shows the dialog unless the manager has already saved its state, when show() would throw
 * IllegalStateException; the dialog is then simply not shown.
 */
fun DialogFragment.showSafely(manager: FragmentManager, tag: String?) {
    if (!manager.isStateSaved) {
        show(manager, tag)
    }
}

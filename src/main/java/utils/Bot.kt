package utils

import androidx.fragment.app.DialogFragment

/** Dialog helpers of the pickers. */
object Bot {
    /** Closes the picker once it has handed its value on. */
    fun dismiss(dialog: DialogFragment) {
        dialog.dismiss()
    }
}

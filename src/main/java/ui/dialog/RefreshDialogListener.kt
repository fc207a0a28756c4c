package ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.view.View

/**
 * Rebuilds the dialog content and shows the pending panel, if any.
 */
internal class RefreshDialogListener(private val owner: AuthDialogFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The view is built even when dialog is null; the pending panel is re-shown only after the
        // content is replaced.
        val view: View = owner.createView(false)
        val ownerDialog: Dialog? = owner.dialog
        ownerDialog?.setContentView(view)
        owner.pendingPanel?.also {
            owner.showPanel(it)
        }
    }
}

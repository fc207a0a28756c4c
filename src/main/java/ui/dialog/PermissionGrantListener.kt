/*
 * A dialog click listener that passes a stored user ID, permissions, access token and optional
 * date range to the owning fragment's grantPermissions.
 */
package ui.dialog

import android.content.DialogInterface
import java.util.Date

internal class PermissionGrantListener(
    private val owner: AuthDialogFragment,
    private val userId: String,
    private val permissions: AuthDialogFragment.Permissions,
    private val accessToken: String,
    private val startDate:Date?,
    private val endDate:Date?
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The pressed button is ignored, so any button with this listener grants.
        owner.grantPermissions(userId, permissions, accessToken, startDate, endDate)
    }
}

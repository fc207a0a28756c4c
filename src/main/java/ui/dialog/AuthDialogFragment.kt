package ui.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import java.util.Date

/**
 * The device sign-in dialog of the Facebook login (a plain stand-in: no Facebook server is reached, so no
 * login code arrives and the sign-in completes only when permissions are granted by the dialog's own
 * listeners).
 */
class AuthDialogFragment : DialogFragment() {

    class Permissions(val granted: List<String>, val declined: List<String>, val expired: List<String>)

    /** The panel shown again when the dialog content is rebuilt. */
    var pendingPanel: View? = null
        private set

    var grantedUserId: String? = null
        private set
    var grantedToken: String? = null
        private set

    private var container: FrameLayout? = null

    /** A fresh container for the panels; the smart-login form has no panel of its own here. */
    fun createView(smartLogin: Boolean): View = FrameLayout(requireContext()).also { container = it }

    fun showPanel(panel: View) {
        pendingPanel = panel
        (panel.parent as? ViewGroup)?.removeView(panel)
        container?.apply { removeAllViews(); addView(panel) }
    }

    /** Waits for a login code, which never comes offline: a progress panel stays until the dialog is closed. */
    fun onSignInClicked() {
        showPanel(ProgressBar(requireContext()))
    }

    fun grantPermissions(userId: String, permissions: Permissions, accessToken: String, startDate: Date?, endDate: Date?) {
        grantedUserId = userId
        grantedToken = accessToken
        pendingPanel = null
        dismissAllowingStateLoss()
    }
}

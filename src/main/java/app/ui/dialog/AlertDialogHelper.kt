package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import java.lang.ref.WeakReference

/**
 * Shows an activity's alert and progress dialogs, one of each at a time. It holds the activity
 * only weakly, so a helper outliving its screen does nothing.
 */
class AlertDialogHelper(activity: Activity) {

    val activityRef: WeakReference<Activity> = WeakReference(activity)

    var progressDialog: Dialog? = null

    private var alertDialog: Dialog? = null

    /**
     * Replaces the alert on screen with a new one and returns it; null once the activity is gone.
     */
    fun showAlert(
        message: CharSequence,
        positiveText: String?,
        positiveAction: Runnable?,
        negativeText: String?,
        negativeAction: Runnable?
    ): Dialog? {
        val activity = activityRef.get() ?: return null
        alertDialog?.dismiss()
        return ConfirmDialog(activity, message, positiveText, positiveAction, negativeText, negativeAction)
            .also {
                alertDialog = it
                it.show()
            }
    }

    /**
     * Closes the progress dialog, when one shows.
     */
    fun dismissDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * A progress wheel that the user cannot close, with the text beside it when one is given. A
     * second call while it shows only replaces the text.
     */
    fun showProgress(activity: Activity, text: String?) {
        val dialog = progressDialog ?: AppCompatDialog(activity).apply {
            val padding = (24 * activity.resources.displayMetrics.density).toInt()
            setContentView(LinearLayout(activity).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(padding, padding, padding, padding)
                addView(ProgressBar(activity))
                addView(TextView(activity).apply { id = android.R.id.message })
            })
            setCancelable(false)
        }
        progressDialog = dialog
        dialog.findViewById<TextView>(android.R.id.message)?.text = text
        dialog.show()
    }
}

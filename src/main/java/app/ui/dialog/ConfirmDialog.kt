package app.ui.dialog

import android.app.Activity
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import app.click.ActionClickListener
import app.click.ClickDispatcher

/**
 * A message with a positive button and, when a negative text is given, a negative one. Each
 * button runs its action (if any) and then closes the dialog; ClickDispatcher and
 * ActionClickListener do that for the positive and the negative button.
 */
class ConfirmDialog(
    activity: Activity,
    message: CharSequence,
    positiveText: String?,
    val positiveAction: Runnable?,
    negativeText: String?,
    val negativeAction: Runnable?
) : AppCompatDialog(activity) {

    init {
        val padding = (24 * activity.resources.displayMetrics.density).toInt()
        val buttons = LinearLayout(activity).apply {
            gravity = Gravity.END
            if (negativeText != null) {
                addView(Button(activity).apply {
                    text = negativeText
                    setOnClickListener(ActionClickListener(16, this@ConfirmDialog))
                })
            }
            addView(Button(activity).apply {
                text = positiveText ?: activity.getString(android.R.string.ok)
                setOnClickListener(ClickDispatcher(14, this@ConfirmDialog))
            })
        }
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding / 2)
            addView(TextView(activity).apply { text = message })
            addView(buttons)
        })
        setCancelable(negativeText != null)
    }
}

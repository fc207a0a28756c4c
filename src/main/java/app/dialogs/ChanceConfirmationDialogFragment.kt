/*
 * Shows a confirmation percentage inside a message and reports the user's answer to a listener. A
 * boolean argument chooses between two message texts. The listener is the parent fragment when it
 * implements the callback, otherwise the activity.
 */
package app.dialogs

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton

/**
 * Dialog that shows the confirmation chance percentage.
 */
class ChanceConfirmationDialogFragment : BaseDialogFragment() {

    private var callback: ChanceConfirmationCallback? = null
    override fun getLayoutResId(): Int = R.layout.confirmation_chance_dialog

    /**
     * Lets the base class size the window to a share of screen width with wrap-content height.
     */
    override fun isWrapContentHeight(): Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as? ChanceConfirmationCallback
        // A parent fragment that implements the callback takes precedence over the activity.
        if (parentFragment is ChanceConfirmationCallback) {
            callback = parentFragment as? ChanceConfirmationCallback
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDetach() {
        callback = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val arguments = arguments
        if (arguments != null) {
            // A missing percentage reads as 0 and shows as "0%"; a value of 75 becomes "75%"
            // before it goes into the format string. The non-null cast requires the layout to
            // contain tvMessage.
            if (arguments.getBoolean(KEY_IS_MASTER_CONFIRMATION)) {
                (getCachedView(R.id.tvMessage) as AppCompatTextView).text = String.format(getString(R.string.confirmation_chance_master_message), arguments.getInt(KEY_CONFIRMATION_CHANCE).toString() + "%")
            } else {
                (getCachedView(R.id.tvMessage) as AppCompatTextView).text = String.format(getString(R.string.confirmation_chance_salon_message), arguments.getInt(KEY_CONFIRMATION_CHANCE).toString() + "%")
            }
        }

        // btnYes only closes the dialog; btnNo is the button that calls onChanceConfirmed before
        // closing.
        setOnClickListeners({
            dismissSafely()
        }, getCachedView(R.id.btnYes) as MaterialButton?)

        setOnClickListeners({
            callback?.onChanceConfirmed()
            dismissSafely()
        }, getCachedView(R.id.btnNo) as MaterialButton?)
    }

    interface ChanceConfirmationCallback {
        fun onChanceConfirmed()
    }

    companion object {
        private const val KEY_CONFIRMATION_CHANCE = "confirmation_chance"
        private const val KEY_IS_MASTER_CONFIRMATION = "is_master_confirmation"
    }
}

/*
 * Shows a scrollable text message with Cancel and OK buttons, and tells a host that implements
 * Listener when OK is pressed. The text comes from the "message" argument, read in onCreate. If
 * there are no arguments, the dialog dismisses itself. On the first resume, onResume works out a
 * height before super.onResume runs. onViewCreated then binds the text and buttons. The listener
 * is taken from the host context on attach and dropped on detach.
 */
package app.dialogs

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView
import app.ui.dismissSafely
import app.ui.getDimensionAttribute
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton

class MessageDialog2 : BaseDialogFragment() {

    companion object {
        private const val DEFAULT_FLAG: Int = 0
    }

    interface Listener {
        fun onConfirmed()
    }

    /**
     * This is only read by isWrapContentHeight, so that method always returns true.
     */
    private val dismissOnTouchOutside: Boolean = true

    var message: String? = null
    var listener: Listener? = null

    override fun getLayoutResId(): Int = R.layout.fragment_supported_skills

    override fun isWrapContentHeight(): Boolean = dismissOnTouchOutside

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host context that does not implement Listener gives null here, so OK then only
        // dismisses.
        listener = context as? Listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing "message" key leaves message null, and the TextView then shows no text.
            message = it.getString("message")
        } ?: dismissSafely()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onResume() {
        // The height is computed only while it is still 0, so later resumes keep the first result.
        // It is set before super.onResume so it is in place when the base class's onResume runs.
        if (dialogHeight == 0) {
            val resources: Resources? = context?.resources ?: FQApplication.getInstance().resources
            val displayMetrics: DisplayMetrics? = resources?.displayMetrics

            // Falls back to a 1920px screen height when metrics are unavailable
            dialogHeight = ((displayMetrics?.heightPixels ?: 1920) * 0.8).toInt()

            val maxHeight = context.getDimensionAttribute(R.dimen.max_supported_skills_height)
            // A dimension of 0 means no cap. Example: a 2400px-tall screen gives 1920, and a 1600
            // cap lowers that to 1600.
            if (maxHeight != DEFAULT_FLAG) {
                dialogHeight = dialogHeight.coerceAtMost(maxHeight)
            }
        }
        super.onResume()
    }

    /**
     * The scrolling movement method lets a long message scroll inside the TextView instead of
     * being cut off.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (getCachedView(R.id.textMessage) as TextView?)?.movementMethod = ScrollingMovementMethod()
        (getCachedView(R.id.textMessage) as TextView?)?.text = message
        getCachedView(R.id.btnCancel)?.setOnClickListener { dismiss() }

        setOnClickListeners(
            onConfirm,
            getCachedView(R.id.btnOk),
        )
    }

    /**
     * The listener is notified first, then the dialog dismisses itself.
     */
    private val onConfirm: () -> Unit = {
        listener?.onConfirmed()
        dismissSafely()
    }
}

/*
 * Shows a cancellation dialog where the user picks a reason from a radio group or types one, then
 * passes a reason key and its text to a ReasonListener taken from the host context. onCreate reads
 * the "is_master" argument, onViewCreated relabels two buttons when it is set and wires the close
 * image, send button and group listener, and onSubmit turns the checked button into the key and
 * text. Views are fetched through getCachedView, whose map onDestroyView empties. onResume works
 * out the dialog height before calling super.
 */
package app.dialogs

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import app.click.ClickDispatcher
import app.domain.event.CancelReason
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton
import app.ui.dimenPx

class CancelEventDialog: BaseDialogFragment() {

    /**
     * Maps view ids to views found in the current layout; filled lazily by getCachedView and
     * emptied in onDestroyView.
     */
    private val viewCache = LinkedHashMap<Int, View>()

    override fun getLayoutResId(): Int = R.layout.fragment_cancellation_event

    override fun isWrapContentHeight(): Boolean = true

    override fun getWidthRatio(): Double = 0.96

    interface ReasonListener {
        fun onReasonSelected(reasonKey: String, reasonText: String)
    }
    var listener: ReasonListener? = null

    private var isMaster = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host becomes the listener only if it implements ReasonListener; otherwise it stays
        // null and a valid submit just dismisses.
        listener = context as? ReasonListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key give false, leaving the layout's own button labels.
        isMaster = arguments?.getBoolean("is_master") ?: false
    }

    /**
     * The height is computed only while dialogHeight is still 0, so later resumes keep the first
     * value, and it is set before super.onResume runs. For example, heightPixels 2000 gives 1840,
     * and with no metrics the fallback 1920 gives 1766.
     */
    override fun onResume() {
        // Height: 92% of the screen, capped by the configured maximum if there is one
        if (dialogHeight == 0) {
            val metrics = (context?.resources
                ?: FQApplication.getInstance().getResources())
                ?.displayMetrics
            dialogHeight = (0.92 * (metrics?.heightPixels ?: 1920)).toInt()
            val maxHeight = (context ?: FQApplication.getInstance()).dimenPx(R.dimen.max_cancel_event_height)
            // A maximum of 0 means no cap; with a maximum of 1200, a computed 1840 becomes 1200.
            if (maxHeight != ZERO)
                dialogHeight = dialogHeight.coerceAtMost(maxHeight)
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // For masters, two buttons take their text from CancelReason; a null resource id or a
        // missing context gives an empty label.
        if (isMaster) {
            (getCachedView(R.id.radioButtonBadTime) as AppCompatRadioButton?)?.text =
                CancelReason.BAD_TIME.textResId?.let { context?.getString(it) } ?: ""
            (getCachedView(R.id.radioButtonPartnerProblem) as AppCompatRadioButton?)?.text =
                CancelReason.PARTNER_PROBLEM.textResId?.let { context?.getString(it) } ?: ""
        }
        (getCachedView(R.id.imageClose) as AppCompatImageView?)
            ?.setOnClickListener(ClickDispatcher(16, this))
        setOnClickListeners(onSubmit, getCachedView(R.id.btnSend) as MaterialButton?)
        (getCachedView(R.id.radioGroup) as RadioGroup?)
            ?.setOnCheckedChangeListener(ReasonRadioListener(this))
    }

    /**
     * Each known button id maps to a fixed key plus that button's label. Any other id, including
     * -1 when nothing is checked and radioButtonOther, falls to "other" with the typed text.
     */
    private val onSubmit = {
        val checkedId = (getCachedView(R.id.radioGroup) as RadioGroup?)?.checkedRadioButtonId
        val (reasonKey, reasonText) = when (checkedId) {
            R.id.radioButtonBadTime ->
                "bad_time" to
                        ((getCachedView(R.id.radioButtonBadTime) as AppCompatRadioButton?)?.text ?: "").toString()
            R.id.radioButtonPartnerProblem ->
                "partner_problem" to
                        ((getCachedView(R.id.radioButtonPartnerProblem) as AppCompatRadioButton?)?.text ?: "").toString()
            R.id.radioButtonSelfProblem ->
                "self_problem" to
                        ((getCachedView(R.id.radioButtonSelfProblem) as AppCompatRadioButton?)?.text ?: "").toString()
            R.id.radioButtonOtherPlans ->
                "other_plans" to
                        ((getCachedView(R.id.radioButtonOtherPlans) as AppCompatRadioButton?)?.text ?: "").toString()
            else ->
                "other" to
                        ((getCachedView(R.id.editReason) as EditText?)?.text ?: "").toString()

        }
        if (!reasonText.isBlank()) {
            // Only non-blank text reaches the listener and closes the dialog, so a reason of only
            // spaces is refused.
            listener?.onReasonSelected(reasonKey, reasonText)
            dismissSafely()
        } else {
            // Blank text keeps the dialog open and shows the error string through showSuccess;
            // with no context the message is empty.
            showSuccess(context?.run {
                getString(R.string.error_set_reason_of_cancel_event) ?: ""
            } ?: "")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the map after the view is gone stops a recreated view from getting views of the
        // old layout.
        clearViewCache()
    }

    override fun onDetach() {
        // Dropping the listener on detach keeps the dialog from holding on to the host.
        listener = null
        super.onDetach()
    }


    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view, or else looks the id up in the current root and caches only a found
     * view. Gives null when there is no view yet or the id is absent.
     */
    override fun getCachedView(viewId: Int): View? {
        viewCache[viewId]?.let { return it }
        val found = view?.findViewById<View>(viewId) ?: return null
        viewCache[viewId] = found
        return found
    }

    companion object {
        private const val ZERO = 0
    }

}

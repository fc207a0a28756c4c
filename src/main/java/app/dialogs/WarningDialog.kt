/*
 * Shows a warning dialog with two buttons. btnYes only closes it, while btnNo calls onConfirmed on
 * a WarningListener and then closes. The listener comes from the host context, is replaced by the
 * target fragment when that implements the interface, and is cleared on detach.
 */
package app.dialogs

import android.content.Context
import android.os.Bundle
import android.view.View
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton

class WarningDialog : BaseDialogFragment() {

    private val viewCache = LinkedHashMap<Int, View>()

    override fun getLayoutResId(): Int = R.layout.fragment_event_cancellation_warning_dialog

    override fun isWrapContentHeight(): Boolean = true

    interface WarningListener {
        fun onConfirmed()
    }

    var listener: WarningListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The target fragment, assigned last, takes over from the context when both implement
        // WarningListener.
        listener =
            context as? WarningListener
        (targetFragment as? WarningListener)
            ?.let { listener = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setOnClickListeners(onYes, getCachedView(R.id.btnYes) as MaterialButton?)
        setOnClickListeners(onNo, getCachedView(R.id.btnNo) as MaterialButton?)
    }

    /**
     * btnYes dismisses without telling the listener anything.
     */
    private val onYes = {
        dismissSafely()
    }

    /**
     * btnNo is the button that reports onConfirmed, before dismissing; with no listener it only
     * closes.
     */
    private val onNo = {
        listener?.onConfirmed()
        dismissSafely()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Caches only views that are found; returns null before the view exists or when the id is
     * absent.
     */
    override fun getCachedView(viewId: Int): View? {
        viewCache[viewId]?.let { return it }
        val found = view?.findViewById<View>(viewId) ?: return null
        viewCache[viewId] = found
        return found
    }

}

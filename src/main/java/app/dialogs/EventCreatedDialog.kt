/*
 * Shows a one-button notice whose button tells an EventCreatedListener it was dismissed and then
 * closes the dialog. The listener comes from the host context, is replaced by the target fragment
 * when that implements the interface, and is cleared on detach.
 */
package app.dialogs

import android.content.Context
import android.os.Bundle
import android.view.View
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton

class EventCreatedDialog : BaseDialogFragment() {

    private val viewCache = LinkedHashMap<Int, View>()

    override fun getLayoutResId(): Int = R.layout.fragment_on_event_created_dialog

    override fun isWrapContentHeight(): Boolean = true

    interface EventCreatedListener {
        fun onDismissed()
    }

    var listener: EventCreatedListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When both the context and the target fragment implement the interface, the target
        // fragment wins because it is assigned last.
        listener =
            context as? EventCreatedListener
        (targetFragment as? EventCreatedListener)
            ?.let { listener = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setOnClickListeners(onOk, getCachedView(R.id.btnYes) as MaterialButton?)
    }

    /**
     * The listener hears onDismissed before the dismissal; with no listener the button only
     * closes.
     */
    private val onOk = {
        listener?.onDismissed()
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
     * Caches only views that are found; returns null before the view exists.
     */
    override fun getCachedView(viewId: Int): View? {
        viewCache[viewId]?.let { return it }
        val found = view?.findViewById<View>(viewId) ?: return null
        viewCache[viewId] = found
        return found
    }

}

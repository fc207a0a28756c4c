/*
 * Shows a tutorial dialog whose single button only closes it, with no callback to the host. The
 * button is found through a view cache that is emptied when the view is destroyed.
 */
package app.dialogs

import android.os.Bundle
import android.view.View
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton

class FirstEventTutorialDialog: BaseDialogFragment() {

    private val viewCache = LinkedHashMap<Int, View>()

    override fun getLayoutResId(): Int = R.layout.fragment_first_event_toturial_dialog

    override fun isWrapContentHeight(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setOnClickListeners(onYes, getCachedView(R.id.btnYes) as MaterialButton?)
    }

    /**
     * Closing is the only action; nothing is reported to the caller.
     */
    private val onYes = {
        dismissSafely()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Looks the id up once per view lifetime and returns null if the view or id is missing.
     */
    override fun getCachedView(viewId: Int): View? {
        viewCache[viewId]?.let { return it }
        val found = view?.findViewById<View>(viewId) ?: return null
        viewCache[viewId] = found
        return found
    }

}

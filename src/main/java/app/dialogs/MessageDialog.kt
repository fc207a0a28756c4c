/*
 * Shows a title, a message and up to two buttons from string resources, running the caller's onOk
 * or onNo lambda before dismissing. The callbacks and resource ids are held as constructor values,
 * not fragment arguments. A button whose resource is null or 0 is hidden, and the secondary
 * constructor fixes the title and message and always hides the second button.
 */
package app.dialogs

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton

class MessageDialog(
    @StringRes private val titleRes: Int,
    @StringRes private val messageRes: Int,
    @StringRes private val yesRes: Int?,
    @StringRes private val noRes: Int?,
    private val onOk: () -> Unit,
    private val onNo: () -> Unit
): BaseDialogFragment() {

    private val viewCache = LinkedHashMap<Int, View>()

    /**
     * Fixed title and message resources with noRes null, so only the yes button can show.
     */
    constructor(
        @StringRes yesRes: Int?,
        onOk: () -> Unit,
        onNo: () -> Unit
    ): this(
        titleRes = R.string.salon_payments_connect_completed_title,
        messageRes = R.string.salon_payments_connect_completed_message,
        yesRes = yesRes,
        noRes = null,
        onOk = onOk,
        onNo = onNo
    )

    override fun getLayoutResId(): Int = R.layout.fragment_base_app_dialog

    override fun isWrapContentHeight(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (getCachedView(R.id.tvTitle) as AppCompatTextView).text = getString(titleRes)
        (getCachedView(R.id.tvMessage) as AppCompatTextView).text = getString(messageRes)
        // A null or 0 yes resource hides btnYes instead of labelling it; for example, yesRes = 0
        // makes it GONE.
        if (yesRes != null && yesRes != ZERO)
            (getCachedView(R.id.btnYes) as MaterialButton).text = getString(yesRes)
        else
            (getCachedView(R.id.btnYes) as MaterialButton).visibility = View.GONE
        if (noRes != null && noRes != ZERO)
            (getCachedView(R.id.btnNo) as MaterialButton).text = getString(noRes)
        else
            (getCachedView(R.id.btnNo) as MaterialButton).visibility = View.GONE
        // Listeners are attached to both buttons even when one is hidden.
        setOnClickListeners(okClick, getCachedView(R.id.btnYes) as MaterialButton?)
        setOnClickListeners(noClick, getCachedView(R.id.btnNo) as MaterialButton?)
    }

    /**
     * The caller's lambda runs first, then the dialog closes.
     */
    private val okClick = {
        onOk()
        dismissSafely()
    }

    private val noClick = {
        onNo()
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
     * Returns the cached view or finds and caches it; null when the view or id is missing.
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

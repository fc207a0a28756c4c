/*
 * One-shot global layout listener that waits until the text view is laid out, then passes every
 * stored argument unchanged to applyLayout.
 */
package app.booking.ui

import android.content.Context
import android.view.ViewTreeObserver
import android.widget.TextView
import app.views.applyLayout

internal class RelayoutListener(
    private val layoutId: Int,
    private val context: Context,
    private val view: TextView,
    private val firstLastWidth: Int?,
    private val text: String,
    private val more: String,
    private val onSuccess: () -> Unit,
    private val so: (String) -> Unit,
    private val onFailure: (String) -> Unit,
    private val _useCommaMoreThanDecimal: Boolean,
    private val _useMinusPrefix: Boolean,
    private val _noFuture: Boolean,
    private val _noPast: Boolean
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removing itself first stops later layout passes, including any that applyLayout causes,
        // from running it again.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        applyLayout(
            layoutId,
            context,
            view,
            firstLastWidth,
            text,
            more,
            onSuccess,
            so,
            onFailure,
            _useCommaMoreThanDecimal,
            _useMinusPrefix,
            _noFuture,
            _noPast
        )
    }
}

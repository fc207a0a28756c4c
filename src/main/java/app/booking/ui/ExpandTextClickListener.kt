/*
 * Clickable span that, on click, shows fullText with no line limit and then calls the optional
 * listener.
 */
package app.booking.ui

import android.view.View
import android.widget.TextView
import app.booking.ui.SpanUtils.NoUnderlineClickableSpan

internal class ExpandTextClickListener(
    private val view: TextView,
    private val fullText: String,
    private val clickListener: (() -> Unit)?
) : NoUnderlineClickableSpan() {
    override fun onClick(widget: View) {
        // SPANNABLE keeps the text as a Spannable so spans can still be attached afterwards.
        view.setText(fullText, TextView.BufferType.SPANNABLE)
        view.maxLines = Int.MAX_VALUE
        clickListener?.invoke()
    }
}

/*
 * A link span without an underline that passes the clicked view and the range's text to whichever
 * of its two listeners are set.
 */
package app.booking.ui

import android.view.View
import app.booking.ui.SpanUtils.NoUnderlineClickableSpan
import app.booking.ui.SpanUtils.TextRange

class ListenerClickableSpan (
        val viewClickListener: ((View) -> Unit)? = null,
        val textClickListener: ((String) -> Unit)? = null,
        val range: TextRange,

) : NoUnderlineClickableSpan() {

    override fun onClick (view: View) {
        viewClickListener?.invoke(view)

        // Both listeners may fire on one click; with neither set, the click does nothing.
        textClickListener?.invoke(range.text)
    }

}

/*
 * Stores the visible end offset of line lines - 2, the line before the last one shown. It needs a
 * laid-out view and lines of at least 2.
 */
package app.booking.ui

import android.widget.TextView
import kotlin.jvm.internal.Ref

internal class PenultimateLineUpdater(
    private val endIndex: Ref.IntRef,
    private val view: TextView,
    private val lines: Int
) : () -> Unit {
    override fun invoke() {
        endIndex.element = view.layout.getLineVisibleEnd(lines - 2)
    }
}

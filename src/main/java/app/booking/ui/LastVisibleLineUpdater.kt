/*
 * Stores the end offset of the last visible character on line lines - 1 in the shared endIndex. It
 * needs view.layout, so it must run after layout, with lines at least 1.
 */
package app.booking.ui

import android.widget.TextView
import kotlin.jvm.internal.Ref

internal class LastVisibleLineUpdater(
    private val endIndex: Ref.IntRef,
    private val view: TextView,
    private val lines: Int
) : () -> Unit {
    override fun invoke() {
        endIndex.element = view.layout.getLineVisibleEnd(lines - 1)
    }
}

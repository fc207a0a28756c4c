/*
 * Deferred action that shifts the drawable by padding through OffsetDrawable and sets it as the
 * text view's left compound drawable.
 */
package app.booking.ui

import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.skills.OffsetDrawable

internal class CompoundDrawableUpdater(
    private val padding: Int,
    private val drawable: Drawable,
    private val view: AppCompatTextView?
) : () -> Unit {
    override fun invoke() {
        val drawable2 = OffsetDrawable(drawable, padding)
        // setCompoundDrawables draws with each drawable's current bounds, so both drawables get
        // the intrinsic size before the call.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable2.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        (view as TextView?)?.setCompoundDrawables(drawable2, null, null, null)
    }
}

package app.ui.holder2

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes

/**
 * The colour that the context's theme gives the attribute [attr], references resolved.
 */
fun Context.getColorFor(@AttrRes attr: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    return value.data
}

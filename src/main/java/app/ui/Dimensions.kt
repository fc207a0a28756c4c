package app.ui

import android.content.Context
import androidx.annotation.DimenRes

/**
 * The size of a dimension resource in whole pixels, for paddings and item spacings.
 */
infix fun Context.dimenPx(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

/**
 * The size of a dimension resource in whole pixels; 0 without a context.
 */
fun Context?.getDimensionAttribute(@DimenRes id: Int): Int = this?.resources?.getDimensionPixelSize(id) ?: 0

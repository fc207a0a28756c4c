package app.ui

import android.content.Context
import androidx.annotation.DimenRes

/**
 * The size of a dimension resource in whole pixels, for paddings and item spacings.
 */
fun Context.dimenPx(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

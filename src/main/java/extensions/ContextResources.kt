package extensions

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * A drawable resource of the context's theme; null without a context.
 */
fun loadDrawable(context: Context?, @DrawableRes id: Int): Drawable? = context?.let { ContextCompat.getDrawable(it, id) }

/**
 * A colour resource; 0 (transparent) without a context.
 */
fun colorCompat(context: Context?, @ColorRes id: Int): Int = context?.let { ContextCompat.getColor(it, id) } ?: 0

package app.ui

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Shows a drawable resource, tinted with [tint] when one is given; nothing without a context.
 */
fun ImageView.setImageDrawable(@DrawableRes drawable: Int, application: Context?, tint: Int?) {
    val image = application?.let { ContextCompat.getDrawable(it, drawable) }?.mutate() ?: return
    if (tint != null) DrawableCompat.setTint(image, tint)
    setImageDrawable(image)
}

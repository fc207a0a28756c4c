package com.selbenia.feelqueen.ui.custom_views

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A card-like container: rounded corners that clip its content, and a shadow.
 */
class RoundShadowConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    init {
        val density = resources.displayMetrics.density
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, 8 * density)
            }
        }
        clipToOutline = true
        elevation = 2 * density
    }

    /** The shadow on or off (a selected card casts it, an unselected one lies flat). */
    fun setUseShadow(useShadow: Boolean) {
        elevation = if (useShadow) 2 * resources.displayMetrics.density else 0f
    }
}

/*
 * Moves the child linearly toward the target bounds and resizes the text of its view with id
 * tvTitle, which may be the child itself, from maxTextSize down to minTextSize as the app bar
 * collapses.
 */
package com.selbenia.feelqueen.ui.behaviors

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.selbenia.feelqueen.R

/**
 * Изменение размера и позиции надписи, когда AppBarLayout свернется
 */
class CollapsingTitleMasterProfileBehavior : BaseCollapsingTitleBehavior {

    // размер шрифта при раскрытом AppBarLayout
    private val maxTextSize = 28F

    // размер шрифта при свернутом AppBarLayout
    private val minTextSize = 20F

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor() : super()

    override fun applyCollapseProgress(child: View, ratio: Float, collapseValue: Float?) {
        val newX = getInitialX() + ((targetBounds?.get(0) ?: 0) - getInitialX()) * ratio
        val newY = (initialBounds?.get(1) ?: 0) + ((targetBounds?.get(1) ?: 0) - (initialBounds?.get(1)
            ?: 0)) * ratio
        child.x = newX
        child.y = newY

        // The 0.7 factor reaches the floor early: 28 × (1 − 0.7 × 0.4) ≈ 20.2, and from a ratio of
        // about 0.41 the size stays at 20; at ratio 1 the formula gives 8.4.
        val newTextSize = maxTextSize * (1 - 0.7f * ratio)
        val tvTitle: TextView? = child.findViewById(R.id.tvTitle)
        // Without a tvTitle, only the position changes.
        if (tvTitle != null) {
            if (newTextSize < minTextSize) {
                tvTitle.setTextSize(minTextSize)
            } else {
                tvTitle.setTextSize(newTextSize) // LAYOUT/INVALIDATED?
            }
        }
    }
}

/*
 * Moves a TextView title linearly from its initial bounds to the target bounds and shrinks its
 * text from 28 sp to a 20 sp floor as the app bar collapses.
 */
package com.selbenia.feelqueen.ui.behaviors

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

/**
 * Изменение размера и позиции надписи, когда AppBarLayout свернется
 */
class CollapsingTitleBehavior : BaseCollapsingTitleBehavior {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor() : super()

    override fun applyCollapseProgress(child: View, ratio: Float, collapseValue: Float?) {
        // изменяет размеры при сворачивании AppBarLayout

        val newX = getInitialX() + ((targetBounds?.get(0) ?: 0) - getInitialX()) * ratio
        val newY = (initialBounds?.get(1) ?: 0) + ((targetBounds?.get(1) ?: 0) - (initialBounds?.get(1)
            ?: 0)) * ratio
        child.x = newX
        child.y = newY

        // At ratio 1 the formula gives 15.4, so the 20 floor takes over from a ratio of about
        // 0.63.
        var newTextSize = 28F * (1 - 0.45f * ratio)
        if (newTextSize < 20F) {
            newTextSize = 20F
        }
        (child as? TextView)?.setTextSize(newTextSize) // LAYOUT/INVALIDATED?
    }
}

/*
 * Slides a TextView title horizontally toward the target while its y follows the app bar offset
 * one-for-one, and shrinks its text from 26 sp to a 20 sp floor.
 */
package com.selbenia.feelqueen.ui.behaviors

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

/**
 * Изменение размера и позиции надписи, когда AppBarLayout свернется
 */
class CollapsingTitleCategoryBehavior : BaseCollapsingTitleBehavior {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor() : super()

    override fun applyCollapseProgress(child: View, ratio: Float, collapseValue: Float?) {
        val newX = getInitialX() + ((targetBounds?.get(0) ?: 0) - getInitialX()) * ratio
        val newY = (initialBounds?.get(1) ?: 0) + (collapseValue ?: 0F)
        child.x = newX
        child.y = newY

        // At ratio 1 this gives 18.2, so the clamp applies from a ratio of about 0.77.
        var newTextSize = 26F * (1 - 0.3f * ratio)
        if (newTextSize < 20F) {
            newTextSize = 20F
        }
        (child as? TextView)?.setTextSize(newTextSize) // LAYOUT/INVALIDATED?
    }
}

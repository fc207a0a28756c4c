/*
 * Smooth scroller that aligns the target item to the start edge on both axes.
 */
package app.ui

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Плавная прокрутка с привязкой элемента к началу списка.
 */
class SnapScroller(context: Context) : LinearSmoothScroller(context) {

    /**
     * Returned for both axes, so orientation does not change the snap.
     */
    val snapPreference: Int = SNAP_TO_START

    override fun getVerticalSnapPreference(): Int {
        return snapPreference
    }

    override fun getHorizontalSnapPreference(): Int {
        return snapPreference
    }
}

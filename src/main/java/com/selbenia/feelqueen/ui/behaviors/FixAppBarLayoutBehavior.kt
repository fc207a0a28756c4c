/*
 * Extends the app bar's scroll behavior so that a fling, a non-touch nested scroll, is stopped
 * once the bar is fully expanded or fully collapsed. Both nested-scroll callbacks first let the
 * standard behavior move the bar, then check the resulting offset. The pre-scroll passes the whole
 * dy, while the post-scroll passes only the part the scrolling view left unconsumed.
 */
package com.selbenia.feelqueen.ui.behaviors

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.AppBarLayout

class FixAppBarLayoutBehavior : AppBarLayout.Behavior {
    //constructor

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    final override fun onNestedPreScroll(
            coordinatorLayout: CoordinatorLayout,
            child: AppBarLayout,
            target: View,
            dx: Int,
            dy: Int,
            consumed: IntArray,
            type: Int
    ) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        stopNestedScrollAtEdge(dy, child, target, type)
    }

    final override fun onNestedScroll(
            coordinatorLayout: CoordinatorLayout,
            child: AppBarLayout,
            target: View,
            dxConsumed: Int,
            dyConsumed: Int,
            dxUnconsumed: Int,
            dyUnconsumed: Int,
            type: Int,
            consumed: IntArray
    ) {
        super.onNestedScroll(
                coordinatorLayout,
                child,
                target,
                dxConsumed,
                dyConsumed,
                dxUnconsumed,
                dyUnconsumed,
                type,
                consumed
        )
        stopNestedScrollAtEdge(dyUnconsumed, child, target, type)
    }

    private fun stopNestedScrollAtEdge(dy: Int, child: AppBarLayout, target: View, type: Int) {
        // Touch-driven scrolling is left alone; only TYPE_NON_TOUCH is cut off.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            val pos = topAndBottomOffset
            // Offset 0 means fully expanded and -totalScrollRange fully collapsed; the scroll
            // stops when dy pushes past that edge, for example dy -20 at offset 0.
            if ((dy < 0 && pos == 0) || (dy > 0 && pos == -child.totalScrollRange)) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH)
            }
        }
    }
}

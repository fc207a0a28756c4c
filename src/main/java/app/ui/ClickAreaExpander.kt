/*
 * Enlarges a view's touch area by adding an expanded TouchDelegate to the parent's
 * MultiTouchDelegate, installing one if the parent has none.
 */
package app.ui

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import app.ui.skills.MultiTouchDelegate

/**
 * Раcширяем touch target у View через TouchDelegate.
 * Берём существующий MultiTouchDelegate или создаём, если у родителя делегата нет.
 */
class ClickAreaExpander(
    val target: View,
    val top: Int,
    val left: Int,
    val bottom: Int,
    val right: Int,
    val parentView: View
) : Runnable {
    override fun run() {
        val rect = Rect()
        target.getHitRect(rect)
        // The hit rect is in parent coordinates; for example, top 100 and bottom 148 with 10 added
        // on each side becomes 90..158.
        rect.top -= top
        rect.left -= left
        rect.bottom += bottom
        rect.right += right
        val delegate = TouchDelegate(rect, target)

        val existing = parentView.touchDelegate
        if (existing != null) {
            (existing as? MultiTouchDelegate)?.delegates?.add(delegate)
        } else {
            val multi = MultiTouchDelegate(target)
            multi.delegates.add(delegate)
            parentView.touchDelegate = multi
        }
    }
}

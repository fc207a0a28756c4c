/*
 * Moves and resizes a view in a CoordinatorLayout as a sibling AppBarLayout collapses. On the
 * first dependent change it records the child's bounds and the collapsedTarget view's bounds. On
 * every change it turns the app bar offset into a collapse ratio and passes it to
 * applyCollapseProgress, which subclasses override to interpolate between the two bounds.
 */
package com.selbenia.feelqueen.ui.behaviors

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.selbenia.feelqueen.R.styleable as StyleableAttributes
import com.google.android.material.appbar.AppBarLayout

/**
 * Изменение размера и позиции надписи, когда AppBarLayout свернется
 */
abstract class BaseCollapsingTitleBehavior : CoordinatorLayout.Behavior<View> {
    /**
     * Resource id read from the collapsedTarget attribute; the XML constructor throws when it
     * stays 0, including when attrs is null.
     */
    private var collapsedTargetId: Int = 0
    /**
     * Both arrays hold x, y, width, height and are filled only once, on the first
     * onDependentViewChanged, from whatever position the views have then.
     */
    var initialBounds: IntArray? = null
    var targetBounds: IntArray? = null

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super() {
        attrs?.let {
            context.obtainStyledAttributes(it, StyleableAttributes.CollapsingImageBehavior).apply {
                collapsedTargetId = getResourceId(0, 0) // collapsedTarget
                recycle()
            }
        }
        if (collapsedTargetId == 0) error("collapsedTarget attribute not specified on view for behavior")
    }

    constructor() : super()

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View) =
        dependency is AppBarLayout

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        val collapsingLayout = dependency as? AppBarLayout
        if (initialBounds == null) {
            initialBounds = IntArray(4)
            initialBounds?.set(0, child.x.toInt())
            initialBounds?.set(1, child.y.toInt())
            initialBounds?.set(2, child.width)
            initialBounds?.set(3, child.height)

            targetBounds = IntArray(4)
            // Offsets are summed from the target up through each ancestor until the
            // CoordinatorLayout, giving its position in parent coordinates; for example, target x
            // 16 inside a toolbar at x 40 gives 56.
            var current = parent.findViewById<View>(collapsedTargetId) ?: error("target view not found")
            targetBounds?.also {
                it[2] += current.width
                it[3] += current.height
                while (current != parent) {
                    it[0] += current.x.toInt()
                    it[1] += current.y.toInt()
                    current = current.parent as View
                }
            }
        }
        collapsingLayout?.let {
            // AppBarLayout y runs from 0 when expanded to -totalScrollRange when collapsed, so the
            // ratio goes from 0 to 1; for example, y -150 with a range of 300 gives 0.5.
            val ratio = -it.y / it.totalScrollRange
            applyCollapseProgress(child, ratio, it.y)
        }

        return true
    }

    /**
     * @param ratio процент сворачивания
     * @param collapseValue сдвиг относительно начальной позиции в схлопнутом состоянии
     */
    open fun applyCollapseProgress(child: View, ratio: Float, collapseValue: Float?) {
    }

    fun getInitialX() = initialBounds?.get(0) ?: 0

}

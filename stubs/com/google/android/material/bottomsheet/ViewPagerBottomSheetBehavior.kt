// Stand-in for ViewPagerBottomSheetBehavior (a bottom sheet behavior for sheets holding a ViewPager,
// not in the served Material library): a BottomSheetBehavior whose nested scrolling child is the
// scrolling view of the pager's current page; invalidateScrollingChild() looks it up again after a
// page change.
package com.google.android.material.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import java.lang.ref.WeakReference

class ViewPagerBottomSheetBehavior<V : View>(context: Context, attrs: AttributeSet?) :
    BottomSheetBehavior<V>(context, attrs) {

    fun invalidateScrollingChild() {
        val sheet = viewRef?.get() ?: return
        nestedScrollingChildRef = WeakReference(findCurrentScrollingChild(sheet))
    }

    private fun findCurrentScrollingChild(view: View): View? {
        if (ViewCompat.isNestedScrollingEnabled(view)) return view
        if (view is ViewPager) {
            // The page shown is the child lying at the pager's scroll position.
            for (i in 0 until view.childCount) {
                val page = view.getChildAt(i)
                if (page.left == view.scrollX) return findCurrentScrollingChild(page)
            }
            return null
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findCurrentScrollingChild(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }
}

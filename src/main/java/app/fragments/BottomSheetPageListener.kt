/*
 * Pulls the ViewPagerBottomSheetBehavior out of a view's CoordinatorLayout params at construction
 * time. It then asks that behavior to find its scrolling child again whenever the pager selects a
 * page.
 */
package app.fragments

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.ViewPagerBottomSheetBehavior

class BottomSheetPageListener(
    private val viewPager: ViewPager?,
    view: View
) : ViewPager.SimpleOnPageChangeListener() {

    private val bottomSheet: ViewPagerBottomSheetBehavior<View>

    /**
     * Both checks throw IllegalArgumentException, so the view must already sit in a
     * CoordinatorLayout with this behavior set before the listener is built.
     */
    init {
        val layoutParams = view.layoutParams
        if (layoutParams !is CoordinatorLayout.LayoutParams) {
            throw IllegalArgumentException("The view is not a child of CoordinatorLayout".toString())
        }
        val behavior = layoutParams.behavior
        if (behavior !is ViewPagerBottomSheetBehavior<*>) {
            throw IllegalArgumentException(
                    "The view is not associated with ViewPagerBottomSheetBehavior".toString()
            )
        }
        @Suppress("UNCHECKED_CAST")
        bottomSheet = behavior as ViewPagerBottomSheetBehavior<View>
    }

    /**
     * With a null viewPager nothing is posted, and the sheet keeps the scrolling child it found
     * earlier.
     */
    override fun onPageSelected(position: Int) {
        // The scrolling child changes with the page
        viewPager?.post { bottomSheet.invalidateScrollingChild() }
    }
}

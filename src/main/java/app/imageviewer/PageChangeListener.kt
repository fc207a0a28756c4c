/*
 * Forwards each page selection to the viewer fragment so its page counter follows the pager;
 * scroll callbacks are ignored.
 */
package app.imageviewer

import androidx.viewpager.widget.ViewPager

class PageChangeListener(private val owner: ImageViewerDialogFragment) :
    ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        owner.updatePageIndicator(position)
    }
}

/*
 * Forwards each page selection from a ViewPager to the portfolio dialog, which refreshes its
 * counter and description for that position, while scroll callbacks are ignored.
 */
package app.ui.portfolio

import androidx.viewpager.widget.ViewPager

class PageChangeListener(val fragment: PortfolioDialogFragment) : ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        fragment.updatePageCounter(position)
        fragment.updateDescription(position)
    }
}

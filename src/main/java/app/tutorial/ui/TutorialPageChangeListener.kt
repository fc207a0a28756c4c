package app.tutorial.ui

import androidx.viewpager.widget.ViewPager
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.tutorial.TutorialActivity

/**
 * Tells the presenter which tutorial page is shown and how many pages there are.
 */
class TutorialPageChangeListener(private val activity: TutorialActivity) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        val count = activity.findViewById<ViewPager>(R.id.viewPager)?.adapter?.count ?: 0
        activity.requirePresenter().onPageSelected(position, count)
    }
}

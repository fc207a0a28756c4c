/*
 * Logs an analytics event for the tab selected in the fragment's tab layout and passes that
 * position to the presenter; unselect and reselect do nothing.
 */
package app.map

import com.selbenia.feelqueen.R
import com.google.android.material.tabs.TabLayout
import analytics.Analytics

class TabSelectListener(private val fragment: SearchFragment) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        // The position comes from the layout, not the tab argument; positions other than 0 to 2
        // log the All event.
        val eventId = when (fragment.requireView().findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition) {
            0 -> "MAP_All_TABBUTTON_PRESSED"
            1 -> "MAP_Salons_TABBUTTON_PRESSED"
            2 -> "MAP_Beaticians_TABBUTTON_PRESSED"
            else -> "MAP_All_TABBUTTON_PRESSED"
        }

        Analytics.getInstance().logEvent(eventId)

        // requireView throws if the fragment has no view when the tab changes.
        fragment.presenter.onTabSelected(fragment.requireView().findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

}

/*
 * Maps a map filter click, by index, to a presenter selection. 0 logs and selects SEARCH_BAR, 1
 * logs and selects WORK_AT_CLIENT, and any other index selects PRICE4 without logging.
 */
package app.ui.holder2

import android.view.View
import app.map.FilterType
import analytics.Analytics

class MapFilterClickListener(private val owner: MapScreen, private val index: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                Analytics.getInstance().logEvent("MAP_SearchBar_DRAWER_PRESSED")
                owner.presenter.onItemSelected(FilterType.SEARCH_BAR)
            }
            1 -> {
                Analytics.getInstance().logEvent("MAP_OnDemandFilter_BUTTON_PRESSED")
                owner.presenter.onItemSelected(FilterType.WORK_AT_CLIENT)
            }
            else -> {
                owner.presenter.onItemSelected(FilterType.PRICE4)
            }
        }
    }

}

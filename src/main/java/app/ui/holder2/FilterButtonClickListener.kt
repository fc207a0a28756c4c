/*
 * Handles clicks on map filter buttons by index: 0 logs an analytics event and selects FILTER, and
 * any other index selects PRICE2 without logging.
 */
package app.ui.holder2

import android.view.View
import app.map.FilterType
import analytics.Analytics

class FilterButtonClickListener(private val owner: MapScreen, private val index: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                Analytics.getInstance().logEvent("MAP_Filter_BUTTON_PRESSED")
                owner.presenter.onItemSelected(FilterType.FILTER)
            }
            else -> {
                owner.presenter.onItemSelected(FilterType.PRICE2)
            }
        }
    }

}

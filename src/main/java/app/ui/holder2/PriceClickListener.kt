/*
 * Handles price-area clicks by index. 0 selects CLEAR_SEARCH_BAR and 1 selects PRICE1 through the
 * presenter. Any other index logs an event and toggles the expandable price panel in the owner's
 * view directly, without going through the presenter.
 */
package app.ui.holder2

import android.view.View
import com.selbenia.feelqueen.R
import app.map.FilterType
import analytics.Analytics
import net.cachapa.expandablelayout.ExpandableLayout

class PriceClickListener(private val owner: MapScreen, private val index: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                owner.presenter.onItemSelected(FilterType.CLEAR_SEARCH_BAR)
            }
            1 -> {
                owner.presenter.onItemSelected(FilterType.PRICE1)
            }
            else -> {
                Analytics.getInstance().logEvent("MAP_PriceFilter_BUTTON_PRESSED")
                owner.itemView.findViewById<ExpandableLayout>(R.id.expandablePriceLayout).toggle()
            }
        }
    }

}

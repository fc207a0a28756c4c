/*
 * Forwards a filter choice to the parent's selectionSubject: type 0 logs an analytics event and
 * emits METRO, and any other type emits PRICE3.
 */
package app.ui.holder2

import android.view.View
import analytics.Analytics
import app.map.FilterType

class FilterClickListener(
  private val parent: SearchFilterViewHolder,
  private val type: Int
) : View.OnClickListener {
  override fun onClick(v: View?) {
    when (type) {
      0 -> {
        Analytics.getInstance().logEvent("MAP_UndergroundFilter_BUTTON_PRESSED")
        parent.selectionSubject.onNext(FilterType.METRO)
      }
      else -> {
        parent.selectionSubject.onNext(FilterType.PRICE3)
      }
    }
  }
}

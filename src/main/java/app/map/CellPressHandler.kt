/*
 * Logs a catalogue cell press and sends the pressed provider to the presenter.
 */
package app.map

import analytics.Analytics
import app.found.FoundProvider

class CellPressHandler (private val fragment: SearchFragment) : (@JvmSuppressWildcards Any) -> Unit{
    override fun invoke(data: Any) {
        Analytics.getInstance().logEvent("MAP_BeautyCatalogueTable_CELL_PRESSED")

        // The cast throws if the cell data is not a FoundProvider; the sheet state is null when no
        // behavior exists.
        fragment.presenter.onBeauticianClicked(data as FoundProvider, fragment.searchResultsBehavior?.state)
    }
}

/*
 * Passes a tapped station to the fragment's selection listener, if one is set, then dismisses the
 * fragment.
 */
package search

import app.domain.location.MetroStation
import app.ui.dismissSafely

class ItemSelectHandler(val fragment: SearchFragment) : (MetroStation) -> Unit {
    override fun invoke(station: MetroStation) {
        fragment.selectionListener?.onStationSelected(station)
        fragment.dismissSafely()
    }
}

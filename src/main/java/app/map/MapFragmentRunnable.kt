/*
 * Runs one of two actions on the search fragment, chosen by an action code.
 */
package app.map

import com.selbenia.feelqueen.R
import com.google.android.gms.maps.SupportMapFragment

class MapFragmentRunnable(
    private val owner: SearchFragment,
    private val action: Int
) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                // Action 0 requests the map only while the fragment is attached; the fragment
                // itself receives the ready map.
                if (owner.isAdded) {
                    val mapFragment = owner.childFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment
                    mapFragment?.getMapAsync(owner)
                }
            }
            else -> {
                owner.resultsAdapter?.setLoading(true)
            }
        }
    }

}

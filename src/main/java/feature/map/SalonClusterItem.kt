package feature.map

import app.domain.event.Salon
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

class SalonClusterItem(
    val rank: Int,
    val salon: Salon,
    private val position: LatLng,
    val category: String?,
    val imageUrl: String
) : ClusterItem {
    override fun getSnippet(): String? = null
    override fun getZIndex(): Float? = null
    override fun getTitle(): String? = null
    /**
     * Only the position carries data; the other overrides are empty.
     */
    override fun getPosition(): LatLng = position
}

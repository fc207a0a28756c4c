/*
 * Carries a salon's id, kind, category and image URL for the clustered map, with a fixed position
 * and null title, snippet and z-index.
 */
package feature.map

import app.search2.ResultKind
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

class SalonClusterItem(
    val id: Int,
    val kind: ResultKind,
    private val position: LatLng,
    val category: String?,
    val imageUrl: String
) : ClusterItem {
    override fun getSnippet(): String? = null
    override fun getZIndex(): Float? = null
    override fun getTitle(): String? = null
    override fun getPosition(): LatLng = position
}

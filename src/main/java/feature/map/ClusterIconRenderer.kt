/*
 * Draws salon markers and cluster bubbles on a Google map for the clustering library. Single items
 * get either a generated image icon or a category bitmap, chosen by useImageIcons, and groups get
 * a text bubble showing their bucketed size. The init block sets up the shared icon generator
 * before any bubble is made, and both icon kinds are cached for the renderer's lifetime.
 */
package feature.map

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.selbenia.feelqueen.R
import com.google.maps.android.ui.RotationLayout
import java.util.HashMap
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator

class ClusterIconRenderer(
    context: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<SalonClusterItem>,
    private val imageLoader: IconGenerator?,
    iconLoader: IconGenerator?
) : DefaultClusterRenderer<SalonClusterItem>(context, map, clusterManager) {

    private val context = context
    /**
     * Keyed by category, with a null category stored under the empty key; getOrPut treats a null
     * value as missing, so a category whose drawable fails to load is tried again on every render.
     */
    private val categoryIconCache = HashMap<String, BitmapDescriptor?>()
    /**
     * One descriptor per size bucket, so all clusters in the same bucket share a bitmap.
     */
    private val clusterIconCache = SparseArray<BitmapDescriptor>()
    private val iconGenerator = IconGenerator(context)
    private val accentColor: Int

    /**
     * Read on each item render, so a change affects only markers drawn after it.
     */
    var useImageIcons = false

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        val clusterView = inflater?.inflate(R.layout.item_cluster, null, false)
        clusterView?.run {
            // Puts the cluster layout into the icon generator and picks up its text view.
            // Replaces the generator's default content with the inflated cluster layout.
            // Stays null if item_cluster has no TextView with the id amu_text.
            iconGenerator.setContentView(clusterView)
        }

        // AppCompat lookup first, the plain lookup when the resource is not found.
        val clusterBackground: Drawable? = try {
            AppCompatResources.getDrawable(context, R.drawable.bg_cluster)
        } catch (e: Resources.NotFoundException) {
            ContextCompat.getDrawable(context, R.drawable.bg_cluster)
        }
        iconGenerator.setBackground(clusterBackground)

        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
        // An unresolved attribute leaves data at 0, as does a fully transparent colour, and both
        // fall back to yellow.
        accentColor = typedValue.data.takeIf { it != 0 } ?: Color.YELLOW
    }

    override fun getColor(clusterSize: Int): Int = accentColor

    override fun onBeforeClusterItemRendered(item: SalonClusterItem, markerOptions: MarkerOptions) {
        if (useImageIcons) {
            val salonIcon = imageLoader
                ?.makeIcon(item.imageUrl)
                ?.let(BitmapDescriptorFactory::fromBitmap)
            // A null imageLoader gives a null icon, which MarkerOptions takes as the default
            // marker.
            markerOptions.icon(salonIcon)
        } else {
            // Unknown categories, including the empty string used for a missing one, fall to the
            // else branch and get the "other" marker.
            val category = item.category ?: ""
            val icon = categoryIconCache.getOrPut(category) {
                val unselectedRes: Int = when (category) {
                    "hair" -> R.drawable.ic_marker_hair_unselected
                    "body" -> R.drawable.ic_marker_body_unselected
                    "nails" -> R.drawable.ic_marker_nails_unselected
                    "face" -> R.drawable.ic_marker_make_up_unselected
                    "cosmetology" -> R.drawable.ic_marker_cosmetology_unselected
                    "tattoo" -> R.drawable.ic_marker_tattoo_unselected
                    "massage" -> R.drawable.ic_marker_massage_unselected
                    else -> R.drawable.ic_marker_other_unselected
                }

                val drawable = context?.let { context -> ResourcesCompat.getDrawable(context.resources, unselectedRes, null) }
                // The drawable is drawn once at its intrinsic size into an ARGB bitmap; that width
                // and height must be positive or createBitmap throws.
                drawable?.let { drawable ->
                    val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight,
                        Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    drawable.setBounds(0, 0, canvas.width, canvas.height)
                    drawable.draw(canvas)
                    BitmapDescriptorFactory.fromBitmap(bitmap)
                }
            }
            markerOptions.icon(icon)
        }
    }

    /**
     * Five or more items form a cluster; four or fewer are drawn as single markers.
     */
    override fun shouldRenderAsCluster(cluster: Cluster<SalonClusterItem>): Boolean =
        cluster.size > 4

    override fun getDescriptorForCluster(cluster: Cluster<SalonClusterItem>): BitmapDescriptor {
        // getBucket rounds the size into one of the base renderer's buckets; this value is both
        // the cache key and the label.
        val clusterSize = getBucket(cluster)
        var clusterIcon = clusterIconCache[clusterSize]
        if (clusterIcon == null) {
            // Buckets below BUCKETS[0] show as they are, so 7 gives "7", while larger ones read as
            // lower bounds, so 20 gives "20+".
            val titleRes = if (clusterSize < BUCKETS[0]) clusterSize.toString() else clusterSize.toString() + "+"
            // Uses the generator set up in init, so the bubble has the item_cluster layout and
            // bg_cluster background.
            clusterIcon = BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(titleRes))
            clusterIconCache.put(clusterSize, clusterIcon)
        }
        return clusterIcon
    }
}

/*
 * Portfolio image parsed by Gson; bitmap, bytes and selected have no SerializedName, so they map
 * by field name, and JvmField exposes them as Java fields.
 */
package app.portfolio.model

import android.graphics.Bitmap
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PortfolioImage(
    @SerializedName("id")
    val id: Int = -1,
    @SerializedName("path")
    val path: String? = null,
    @SerializedName("thumb")
    val thumb: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @JvmField val bitmap: Bitmap? = null,
    @JvmField var bytes: ByteArray? = null,
    @JvmField var selected: Boolean = false
) : Serializable

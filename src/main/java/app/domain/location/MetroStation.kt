/*
 * Holds a metro station as Gson reads it from the server, with name and line as read-only views of
 * title and metroLine.
 */
package app.domain.location

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A metro station of a city, with the line it lies on. */
class MetroStation : Serializable {

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("title")
    var title: String? = null

    @SerializedName("lat")
    var lat: Double? = null

    @SerializedName("lng")
    var lng: Double? = null

    @SerializedName("metro_line")
    var metroLine: MetroLine? = null

    val name: String?
        get() = title

    val line: MetroLine?
        get() = metroLine

    /**
     * Two stations with the same id, title and coordinates are equal even when their metroLine
     * differs. hashCode below uses exactly these four fields, so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MetroStation) return false
        return id == other.id && title == other.title && lat == other.lat && lng == other.lng
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (lat?.hashCode() ?: 0)
        result = 31 * result + (lng?.hashCode() ?: 0)
        return result
    }
}

package app.domain.location

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A metro line of a city: its colour (hex, without '#'), its city and its stations in order. */
class MetroLine : Serializable {

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("title")
    var title: String? = null

    @SerializedName("color")
    var color: String? = null

    @SerializedName("city")
    var city: String? = null

    @SerializedName("stations")
    var stations: List<MetroStation>? = null
}

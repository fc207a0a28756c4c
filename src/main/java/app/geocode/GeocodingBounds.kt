/*
 * Gson-mapped northeast and southwest corner points; either may be null after parsing.
 */
package app.geocode

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeocodingBounds(
    @SerializedName("northeast")
    var northeast: Location2?,
    @SerializedName("southwest")
    var southwest: Location2?
) : Serializable

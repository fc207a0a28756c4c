/*
 * Gson-mapped point and bounding box; Serializable so it can be written into a Parcel.
 */
package app.geocode

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Geometry(
    @SerializedName("location")
    var location: Location2?,
    @SerializedName("bounds")
    var bounds: GeocodingBounds?
) : Serializable

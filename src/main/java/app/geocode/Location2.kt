/*
 * Latitude and longitude pair; both default to 0.0, so a no-argument instance is the point 0,0.
 */
package app.geocode

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Location2 (
    @SerializedName("lat")
    val lat: Double = 0.0,
    @SerializedName("lng")
    val lng: Double = 0.0
) : Serializable

/*
 * One Gson-mapped address part: names plus type tags, Serializable so GeocodingResult can parcel
 * it.
 */
package app.geocode

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AddressComponent (
    @SerializedName("long_name")
    var longName: String?,
    @SerializedName("short_name")
    var shortName: String?,
    @SerializedName("types")
    var types: List<String?>?
) : Serializable

/*
 * Top-level Gson shape of a geocoding reply: nullable result list plus status string.
 */
package app.geocode

import com.google.gson.annotations.SerializedName

data class GeocodingResponse (
    @SerializedName("results")
    var geoCodingResults: List<GeocodingResult?>?,
    @SerializedName("status")
    var status: String
)

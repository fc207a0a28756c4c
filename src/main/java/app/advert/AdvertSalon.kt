/*
 * Extends SalonSummary with a location that Gson reads from the "location" key. equals, hashCode
 * and toString look only at that location.
 */
package app.advert

import app.domain.location.LocationAddress
import app.domain.salon.SalonSummary
import com.google.gson.annotations.SerializedName

class AdvertSalon : SalonSummary() {
    @SerializedName("location")
    var location: LocationAddress? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdvertSalon) return false
        if (location != other.location) return false
        return true
    }

    override fun hashCode() = location?.hashCode() ?: 0

    override fun toString() = "AdvertSalon(location=$location)"
}

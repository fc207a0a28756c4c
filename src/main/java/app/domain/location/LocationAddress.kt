package app.domain.location

import app.country.Country
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The address of a user, master or salon as the server keeps it. Coordinates travel as strings.
 * Id 0 marks an address not yet stored.
 */
class LocationAddress(
    @SerializedName("id")
    var id: Int = 0
) : Serializable {

    @SerializedName("country")
    var country: String? = null

    @SerializedName("city")
    var city: String? = null

    /** Street and house. */
    @SerializedName("address")
    var address: String? = null

    /** Flat, floor or other place inside the address. */
    @SerializedName("place")
    var place: String? = null

    @SerializedName("lat")
    var lat: String? = null

    @SerializedName(value = "lng", alternate = ["long"])
    var lng: String? = null

    /** 0 or null means no metro station. */
    @SerializedName("metro_station_id")
    var metroStationId: Int? = null

    @SerializedName("metro_station")
    var metroStation: MetroStation? = null

    /** House number, where the server sends it apart from the street. */
    @SerializedName("house")
    var house: String? = null

    /** How far the address is from the point a search was made around; only search results carry it. */
    @SerializedName("distance")
    var distance: Double? = null

    val street: String?
        get() = address

    var latitude: String?
        get() = lat
        set(value) {
            lat = value
        }

    var longitude: String?
        get() = lng
        set(value) {
            lng = value
        }

    val addressLine: String?
        get() = address

    /** The code of the country, whether the country is stored by code or by name; null when it resolves to none. */
    val countryCode: String?
        get() = Country.CountryCodeResolver.resolve(country)?.code

    fun letCountryName(): String? = country

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocationAddress) return false
        return id == other.id && country == other.country && city == other.city && address == other.address &&
            place == other.place && lat == other.lat && lng == other.lng && metroStationId == other.metroStationId &&
            metroStation == other.metroStation && house == other.house
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (address?.hashCode() ?: 0)
        result = 31 * result + (place?.hashCode() ?: 0)
        result = 31 * result + (lat?.hashCode() ?: 0)
        result = 31 * result + (lng?.hashCode() ?: 0)
        result = 31 * result + (metroStationId ?: 0)
        result = 31 * result + (metroStation?.hashCode() ?: 0)
        return result
    }
}

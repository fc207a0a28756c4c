package app.search

import app.domain.location.MetroStation
import java.io.Serializable

/**
 * Every field is nullable; MetroStation and SearchAdditionalInfo values must also be Serializable.
 */
data class SearchParams(
    var city: String? = null,
    var metro: MetroStation? = null,
    var countryDetails: String? = null,
    var date: String? = null,
    var additionalInfo: SearchAdditionalInfo? = null,
    /** A typed address to search around, looked up before the detected location. */
    var address: String? = null
) : Serializable

/*
 * Gson wrapper for a reply holding a status string and one Portfolio.
 */
package app.portfolio.model

import com.google.gson.annotations.SerializedName

class PortfolioResponse {
    @SerializedName("status")
    val status: String? = null

    @SerializedName("portfolio")
    val portfolio: Portfolio? = null
}

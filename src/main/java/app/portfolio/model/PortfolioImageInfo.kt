/*
 * Gson model linking a portfolio and one of its images to full and thumbnail URLs; only thumbUrl
 * is readable from outside.
 */
package app.portfolio.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PortfolioImageInfo(
    @SerializedName("thumb_url") val thumbUrl: String? = null,
    @SerializedName("portfolio_id")
    private val portfolioId: Int = -1,
    @SerializedName("portfolio_image_id")
    private val portfolioImageId: Int = -1,
    @SerializedName("image_url")
    private val imageUrl: String? = null
) : Serializable

/*
 * Holds one provider's map position and pricing as read from JSON under Gson key names, and can be
 * passed between Android components as a Parcelable.
 */
package app.found

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The JSON key id fills serviceProviderId and uid fills categoryUid; price, currency and type may
 * arrive as null.
 */
@Parcelize
data class FoundCoordination(
    @SerializedName("id")
    val serviceProviderId: Int,
    @SerializedName("lat")
    val lat: Double,
    @SerializedName("lng")
    val lng: Double,
    @SerializedName("uid")
    val categoryUid: String?,
    @SerializedName("price_gradation")
    val priceGradationId: Int,
    @SerializedName("price")
    val price: Double?,
    @SerializedName("currency_id")
    val currencyId: Int?,
    @SerializedName("type")
    val type: String?
) : Parcelable

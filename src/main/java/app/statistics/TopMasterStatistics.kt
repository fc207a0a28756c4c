package app.statistics

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One ranked master row. The JSON key count_events fills count and amount fills income, so these
 * property names differ from the wire names. Nullable fields stay null when absent, while id,
 * count and feedbackCount fall back to zero.
 */
data class TopMasterStatistics(@SerializedName("id") val id: Int = 0,
                               @SerializedName("count_events") val count: Int = 0,
                               @SerializedName("name") val name: String? = null,
                               @SerializedName("amount") val income: Double? = null,
                               @SerializedName("rating") val rating: Double? = null,
                               @SerializedName("feedback_count") val feedbackCount: Int = 0,
                               @SerializedName("avatar") val avatar: String? = null,
                               @SerializedName("currency_id") val currencyId: Int? = null) : Serializable

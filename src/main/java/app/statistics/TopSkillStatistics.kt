package app.statistics

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One skill row with its count, title and income. Title and income stay null when absent.
 */
data class TopSkillStatistics(@SerializedName("count") val count: Int = 0,
                              @SerializedName("title") val title: String? = null,
                              @SerializedName("income") val income: Double? = null) : Serializable

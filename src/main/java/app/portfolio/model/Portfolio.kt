/*
 * Gson-mapped portfolio record that is also Java Serializable; ids default to -1 and the
 * timestamps to empty strings.
 */
package app.portfolio.model

import app.skills.model.Skill
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * tags holds Skill objects, while localTags holds plain strings under a separate JSON key.
 */
class Portfolio(
    @SerializedName("id")
    val id: Int = -1,
    @SerializedName("user_id")
    var userId: Int = -1,
    @SerializedName("salon_id")
    val salonId: Int = -1,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("tags")
    val tags: ArrayList<Skill>? = null,
    @SerializedName("local_tags") var localTags: List<String>? = null,
    @SerializedName("images")
    var images: List<PortfolioImage>? = null,

    @SerializedName("created_at") val createdAt: String = "",
    @SerializedName("updated_at") val updatedAt: String = "",
    @SerializedName("type") var type: String? = null
) : Serializable

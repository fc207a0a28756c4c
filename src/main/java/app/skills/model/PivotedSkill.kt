package app.skills.model

import com.google.gson.annotations.SerializedName

class PivotedSkill : Skill() {
    @SerializedName("pivot")
    private var pivot: PivotData? = null
    /**
     * Whenever a pivot is present, its duration and price replace the base values.
     */
    override fun getDuration(): Int {
        return if (pivot != null) pivot!!.duration else super.getDuration()
    }

    override fun getPrice(): Double {
        return if (pivot != null) pivot!!.price else super.getPrice()
    }

    /** The base fields under the names the skill mappers read them by, in the constructor's order. */
    val categoryId: Int get() = parentSkillId
    val position: Int get() = priority
    val image: String? get() = appType
    val uid: String? get() = parentUid
}

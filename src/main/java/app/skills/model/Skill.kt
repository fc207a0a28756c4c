/*
 * A serializable skill model that Gson fills, with the UI selection states kept next to the JSON
 * fields. Private or nullable backing fields are read through getter and setter pairs that replace
 * missing values with defaults. Properties then delegate to those pairs, so a subclass that
 * overrides getPrice or getDuration also changes what the price and duration properties return.
 */
package app.skills.model

import com.selbenia.feelqueen.domain.entity.skills.SkillState
import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class Skill(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("title") var title: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("parent_skill_id") private var _parentSkillId: Int? = null,
    @SerializedName("price") private var _price: Double = 0.0,
    @SerializedName("duration") private var _duration: Int = 0,
    @SerializedName("priority") var priority: Int = 0,
    @SerializedName("app_type") var appType: String? = null,
    @SerializedName("parent_uid") private var _parentUid: String? = null,
    @SerializedName("type") private var type: String? = null,

    //defaults
    var isPreselected: Boolean? = true,
    var state: SkillState = SkillState.NORMAL,
    var prevState: SkillState = SkillState.NORMAL
) : Serializable {
    val titleOrEmpty
        get() = title?: ""
    /**
     * A missing parent id reads as -1 and a missing parent uid reads as an empty string, so
     * callers never see null from these getters.
     */
    fun getParentSkillId(): Int = _parentSkillId?: -1
    fun setParentSkillId(parentSkillId: Int) { _parentSkillId = parentSkillId }
    fun getParentUid(): String = _parentUid?: ""
    fun setParentUid(parentUid: String?) { _parentUid = parentUid }
    open fun getPrice(): Double = _price
    fun setPrice(price: Double) { _price = price }
    open fun getDuration(): Int = _duration
    fun setDuration(duration: Int) { _duration = duration }

    /** The accessors above under the property names most callers use. */
    var parentSkillId: Int
        /**
         * These accessors need their own JVM names because the explicit getX and setX methods
         * above already use the default JVM signatures.
         */
        @JvmName("parentSkillIdValue") get() = getParentSkillId()
        @JvmName("parentSkillIdUpdate") set(value) = setParentSkillId(value)
    var parentUid: String?
        @JvmName("parentUidValue") get() = getParentUid()
        @JvmName("parentUidUpdate") set(value) = setParentUid(value)
    var price: Double
        @JvmName("priceValue") get() = getPrice()
        @JvmName("priceUpdate") set(value) = setPrice(value)
    var duration: Int
        @JvmName("durationValue") get() = getDuration()
        @JvmName("durationUpdate") set(value) = setDuration(value)

    /**
     * A skill counts as attached when its state is ATTACHED or NEW_ATTACHED. isSaved accepts those
     * two states and also UPDATED.
     */
    val isAttached get() = state == SkillState.ATTACHED || state == SkillState.NEW_ATTACHED
    val isSaved get() = state == SkillState.ATTACHED || state == SkillState.NEW_ATTACHED || state == SkillState.UPDATED

    /**
     * The type field is only compared with the salon_service marker. markSalonService sets it, and
     * nothing in this class clears it again.
     */
    val isSalonService get() = type == "salon_service"
    fun markSalonService() { type = "salon_service"}

    /**
     * This is final, so every subclass shows the title as its text, or an empty string when the
     * title is null.
     */
    final override fun toString(): String {
        return titleOrEmpty
    }

    /** [isPreselected] under the name the service rows and the salon skills loader use. */
    var preselected: Boolean?
        get() = isPreselected
        @JvmName("preselectedUpdate") set(value) { isPreselected = value }

    /** The state the skill had before the current change ([prevState]), as the skill picker resets it. */
    val initialState: SkillState get() = prevState
}

/*
 * Extends the user model with a master's salon-specific data: skills, services, free time, a
 * top-master flag and the closest booking times, all filled by Gson from the named JSON keys.
 * Equality, hashing and text output read only these five fields.
 */
package app.domain.salon

import app.domain.master.User
import app.skills.model.PivotedSkill
import app.skills.model.SalonSkills

import com.google.gson.annotations.SerializedName

/**
 * Passes 0 to the User constructor while keeping a no-argument constructor for Gson to call, so a
 * missing key leaves its initializer in place, such as false for isTopMaster.
 */
class SalonMaster : User(0) {

    /**
     * Список скилов
     */
    @SerializedName("skills")
    val skills: List<PivotedSkill>? = null


    /**
     * Услуги
     */
    @SerializedName("services")
    val services: List<SalonSkills>? = null


    /**
     * Свободное время
     */
    @SerializedName("free_time")
    val freeTime: String? = null


    /**
     * Top master
     */
    @SerializedName("is_top_master")
    val isTopMaster: Boolean? = false


    /**
     * Closest booking time
     */
    @SerializedName("closest_booking_time")
    val closestBookingTime: List<String>? = null


    /**
     * equals
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Fields inherited from User take no part here, so two masters with the same five fields
        // but different user data compare equal.
        if (other !is SalonMaster) return false
        // Lists compare element by element in order, so the same skills in a different order make
        // the masters unequal.
        if (skills != other.skills) return false
        if (services != other.services) return false
        if (freeTime != other.freeTime) return false
        if (isTopMaster != other.isTopMaster) return false
        if (closestBookingTime != other.closestBookingTime) return false
        return true
    }


    /**
     * hashcode
     */
    override fun hashCode(): Int {
        var result = skills?.hashCode() ?: 0
        result = 31 * result + (services?.hashCode() ?: 0)
        result = 31 * result + (freeTime?.hashCode() ?: 0)
        result = 31 * result + (isTopMaster?.hashCode() ?: 0)
        result = 31 * result + (closestBookingTime?.hashCode() ?: 0)
        return result
    }


    /**
     * toString
     */
    override fun toString(): String {
        return "SalonMaster(skills=$skills, customSkills=$services, " +
                "freeTime=$freeTime, isTopMaster=$isTopMaster, " +
                "closestBookingTime=$closestBookingTime)"
    }
}

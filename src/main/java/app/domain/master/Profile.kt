/*
 * Holds a master's profile as Gson maps it: ids, text fields, two work-place flags, slot length
 * and payment settings. The flags arrive as integers and stay private. The is/set functions and
 * the workFromHome/workAtClient properties give the Boolean view, reading 1 as true and writing 1
 * or 0. equals and hashCode work on the raw integers, not on the Boolean view.
 */
package app.domain.master

import com.selbenia.feelqueen.domain.entity.working_time.WorkTimeInterval
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Profile : Serializable {

    @SerializedName("id")
    var profileId: Int = 0

    @SerializedName("user_id")
    var userId: Int = 0

    @SerializedName("education")
    var education: String? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("experience")
    var experience: String? = null

    /**
     * Only 1 reads as true; 0, 2 or any other number reads as false.
     */
    @SerializedName("is_work_from_home")
    private var isWorkFromHome: Int = 0

    @SerializedName("is_work_at_client")
    private var isWorkAtClient: Int = 0

    @SerializedName("instagram")
    var instagram: String? = null

    /**
     * Defaults to the minutes value of WorkTimeInterval.MEDIUM_30 when the JSON lacks the key.
     */
    @SerializedName("working_time_interval")
    var workingTimeInterval: Int = WorkTimeInterval.MEDIUM_30.minutes

    @SerializedName("online_payment_enabled")
    var onlinePaymentEnabled: Boolean = false

    @SerializedName("topup_periodicity")
    var topupPeriodicity: Int? = null


    fun isOnlinePaymentEnabled(): Boolean = onlinePaymentEnabled

    /** The two work flags as Boolean properties, as the address forms read and write them. */
    var workFromHome: Boolean
        get() = isWorkFromHome()
        /**
         * The renamed JVM setter keeps the property setter from clashing with the explicit
         * setWorkFromHome(Boolean) below, which would otherwise have the same signature.
         */
        @JvmName("updateWorkFromHome") set(value) = setWorkFromHome(value)

    var workAtClient: Boolean
        get() = isWorkAtClient()
        /**
         * Same renaming, this time against setWorkAtClient(Boolean).
         */
        @JvmName("updateWorkAtClient") set(value) = setWorkAtClient(value)

    fun isWorkAtClient(): Boolean {
        return isWorkAtClient == 1
    }

    /**
     * Writes only 1 or 0, so a value such as 2 from JSON is replaced once a setter runs.
     */
    fun setWorkAtClient(workAtClient: Boolean) {
        this.isWorkAtClient = if (workAtClient) 1 else 0
    }

    fun isWorkFromHome(): Boolean {
        return isWorkFromHome == 1
    }

    fun setWorkFromHome(workFromHome: Boolean) {
        this.isWorkFromHome = if (workFromHome) 1 else 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Profile) return false

        if (profileId != other.profileId) return false
        if (userId != other.userId) return false
        if (education != other.education) return false
        if (status != other.status) return false
        if (experience != other.experience) return false
        // Compares the stored integers, so profiles with flags 0 and 2 both read false yet are not
        // equal.
        if (isWorkFromHome != other.isWorkFromHome) return false
        if (isWorkAtClient != other.isWorkAtClient) return false
        if (instagram != other.instagram) return false
        if (workingTimeInterval != other.workingTimeInterval) return false
        if (onlinePaymentEnabled != other.onlinePaymentEnabled) return false
        if (topupPeriodicity != other.topupPeriodicity) return false

        return true
    }

    override fun hashCode(): Int {
        // For an Int, hashCode() is the value itself, so this simply starts from profileId.
        var result = profileId.hashCode()
        result = 31 * result + userId
        result = 31 * result + (education?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (experience?.hashCode() ?: 0)
        result = 31 * result + isWorkFromHome
        result = 31 * result + isWorkAtClient
        result = 31 * result + (instagram?.hashCode() ?: 0)
        result = 31 * result + workingTimeInterval
        result = 31 * result + (if (onlinePaymentEnabled) 1 else 0)
        result = 31 * result + (topupPeriodicity?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints the raw integer flags and uses labels that differ from the property names, such as id
     * and instagramUsername.
     */
    override fun toString(): String {
        return "Profile(" +
                "id=$profileId, " +
                "userId=$userId, " +
                "education=$education, " +
                "status=$status, " +
                "experience=$experience, " +
                "workFromHome=$isWorkFromHome, " +
                "workAtClient=$isWorkAtClient, " +
                "instagramUsername=$instagram, " +
                "workTimeInterval=$workingTimeInterval, " +
                "onlinePaymentEnabled=$onlinePaymentEnabled, " +
                "topupPeriodicity=$topupPeriodicity" +
                ")"
    }


}

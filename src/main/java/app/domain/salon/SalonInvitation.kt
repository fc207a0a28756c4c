/*
 * Holds a salon invitation as Gson reads it from JSON. Comparing two invitations also runs
 * SalonDetails.equals on their salons, so any difference in the salon's declared fields makes them
 * unequal.
 */
package app.domain.salon

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SalonInvitation : Serializable {

    /** identifier*/
    @SerializedName("id")
    var id: Int = 0

    /** salon*/
    @SerializedName("salon")
    var salon: SalonDetails? = null

    /** full name of the salon admin*/
    @SerializedName("admin_name")
    var adminName: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SalonInvitation) return false

        if (id != other.id) return false
        if (salon != other.salon) return false
        if (adminName != other.adminName) return false

        return true
    }

    override fun hashCode(): Int {
        // For an Int, hashCode() is the value itself, so id 7 starts the hash at 7.
        var result = id.hashCode()
        result = 31 * result + (salon?.hashCode() ?: 0)
        result = 31 * result + (adminName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SalonInvitation(id=$id, salon=$salon, adminName=$adminName)"
    }
}

/*
 * Base Serializable user that Gson fills from JSON. The id comes from the constructor and is -1
 * when omitted, and the master flag is kept as a nullable integer behind Boolean and raw
 * accessors.
 */
package app.domain.master

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class User(id: Int = -1) : Serializable {
    @SerializedName("id")
    var id: Int = id

    @SerializedName("first_name")
    var firstName: String? = null

    @SerializedName("last_name")
    var lastName: String? = null

    @SerializedName("avatar")
    var avatar: String? = null

    @SerializedName("phone")
    var phone: String? = null

    /**
     * Open so that UserAccount can read these values from other JSON keys.
     */
    @SerializedName("rating")
    open var rating: Double? = null

    @SerializedName("feedback_count")
    open var feedbackCount: Int = 0

    @SerializedName("is_master")
    private var isMaster: Int? = null

    @SerializedName("currency_id")
    var currencyId: Int? = null

    @SerializedName("updated_at")
    var updatedAt: String? = null

    @SerializedName("city")
    var city: String? = null

    @SerializedName("virtual_balance")
    var virtualBalance: Double? = null

    /**
     * Joins the two parts with one space even when a part is missing: no names give a single
     * space, and a first name alone leaves a trailing space.
     */
    open val fullName: String
        get(){
            val firstName = this.firstName.orEmpty()
            val lastName = this.lastName.orEmpty()
            return "$firstName $lastName"
        }

    /**
     * True only for 1; null and any other value give false.
     */
    fun isMaster(): Boolean {
        return isMaster == 1
    }

    fun getIsMaster(): Int? {
        return isMaster
    }

    fun setIsMaster(isMaster: Int?) {
        this.isMaster = isMaster
    }
}

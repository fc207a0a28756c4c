package app.domain.salon

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * SalonAvatar
 *
 * Аватар
 */
class SalonAvatar : Serializable {

    /**
     * Аватар
     */
    @SerializedName("avatar")
    val avatar: String? = null

    /**
     * Большой аватар
     */
    @SerializedName("big_avatar")
    val bigAvatar: String? = null
}

package auth

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Answer of api/getCode: the account the phone belongs to and the seconds to wait before a new
 * code may be asked for. Serializable, as LoginState keeps it.
 */
class VerificationCodeResponse : Serializable {

    @SerializedName("user_id")
    var userId: Int = -1

    @SerializedName("is_new")
    var isNew: Boolean = false

    @SerializedName("is_deleted")
    var isDeleted: Boolean = false

    @SerializedName("code")
    var code: String? = null
}

package auth

import com.google.gson.annotations.SerializedName

/**
 * Answer of api/getToken and api/refreshToken; the token store keeps all four values.
 */
class TokenResponse {

    @SerializedName("token_type")
    var tokenType: String? = null

    @SerializedName("access_token")
    var accessToken: String? = null

    @SerializedName("refresh_token")
    var refreshToken: String? = null

    @SerializedName("expires_in")
    var expiresIn: Int = 0
}

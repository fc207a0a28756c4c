package app.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * With no arguments this describes a success: status true, code 200, empty message. The JSON key
 * "status" maps to success.
 */
class ApiResponse<T>(
    /**
     * @return `true` if the request is succeeded or `false` otherwise.
     */
    @SerializedName("status")
    val success: Boolean = true,
    /**
     * @return code The http status code.
     */
    @SerializedName("code")
    val code: Int = 200,
    @SerializedName("message")
    val message: String = "",
    @SerializedName("result")
    val result: T? = "" as T
) : Serializable

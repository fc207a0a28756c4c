/*
 * Turns a failure from a network call into user-facing text by choosing a ResourceProvider string
 * by exception type; without a provider it falls back to the exception's own message or to an
 * empty string.
 */
package observer

import com.selbenia.feelqueen.data.network.ConnectivityInterceptor
import com.selbenia.feelqueen.domain.exceptions.GetWorkTimeException
import com.selbenia.feelqueen.domain.exceptions.InvalidAddressException
import org.json.JSONObject
import app.resources.ResourceProvider
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException
import timber.log.Timber

class ErrorMessageProvider(private val resources: ResourceProvider?) {
    fun resolveMessage(e: Throwable): String {
        if(resources == null) return e.localizedMessage ?: ""
        // when takes the first matching branch, so SocketTimeoutException, itself an IOException,
        // must stay above the IOException branch.
        return when (e) {
            is HttpException -> {
                val body = e.response()?.errorBody()
                var msg = resources?.genericErrorMessage() ?: ""
                if (body != null) {
                    try {
                        // The message field of the JSON error body replaces the generic text; an
                        // unreadable body, invalid JSON or a missing key is logged and the generic
                        // text stays. string() consumes the body, so it can be read only once.
                        val jsonObject = JSONObject(body.string())
                        msg = jsonObject.getString("message")
                    } catch (parseError: Exception) {
                        Timber.e(parseError)
                    }
                }
                msg
            }

            is SocketTimeoutException -> resources.timeoutErrorMessage()

            is ConnectivityInterceptor.NoConnectivityException -> resources.noInternetMessage()

            is IOException -> resources.networkErrorMessage()

            is InvalidAddressException -> resources.addressInvalid

            is GetWorkTimeException -> resources.getMasterInfo

            else -> e.localizedMessage ?: resources.genericErrorMessage()
        }
    }
}

// Stand-in for the Facebook SDK's handler of a login answered by the Facebook app (R8 merged its
// handling into app.panels.DispatchRunnable under this name): an answer carrying a code would need
// Facebook's server to exchange it, which can't be reached, so that exchange fails; outcomes go to
// the LoginClient.
package ui.dialog

import android.os.Bundle
import com.facebook.FacebookException

class NativeLoginHandler(private val loginClient: LoginClient) {

    fun exchangeCode(extras: Bundle, request: LoginClient.Request) {
        if (extras.getString("code") != null) {
            throw FacebookException("Facebook's server can't be reached")
        }
    }

    fun handleResultOk(extras: Bundle, request: LoginClient.Request) {
        loginClient.complete(LoginClient.Result(request, extras.getString("access_token"), null, null, null))
    }

    fun handleResultError(request: LoginClient.Request, errorType: String?, errorMessage: String?, errorCode: String?) {
        loginClient.complete(LoginClient.Result(request, null, errorType, errorMessage, errorCode))
    }
}

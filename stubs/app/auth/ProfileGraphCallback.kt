// Stand-in for the Facebook SDK's callback of the profile request (R8 merged its use into
// app.repository.SdkStartupTask under this name): a profile answered by the request becomes the
// current one; a failed request (always, as Facebook's server can't be reached) is only logged.
package app.auth

import android.util.Log
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.ProfileManager
import com.facebook.internal.Utility
import org.json.JSONObject

class ProfileGraphCallback : Utility.GraphMeRequestWithCacheCallback {
    override fun onSuccess(userInfo: JSONObject) {
        if (userInfo.optString("id").isEmpty()) return
        ProfileManager.getInstance().setCurrentProfile(Profile(userInfo), true)
    }

    override fun onFailure(error: FacebookException) {
        Log.e("ProfileGraphCallback", "Got unexpected exception: $error")
    }
}

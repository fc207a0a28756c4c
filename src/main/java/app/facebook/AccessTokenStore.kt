/*
 * Opens a private SharedPreferences file through the SDK's application context when constructed,
 * so the SDK must already hold a context.
 */
package app.facebook

import android.content.Context
import android.content.SharedPreferences
import com.facebook.FacebookSdk

internal class AccessTokenStore {
    private val sharedPreferences: SharedPreferences = FacebookSdk.getApplicationContext()
        .getSharedPreferences(
            "com.facebook.AccessTokenManager.SharedPreferences",
            Context.MODE_PRIVATE
        )

    companion object AccessTokenStoreCompanion
}

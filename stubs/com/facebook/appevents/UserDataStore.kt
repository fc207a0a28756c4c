// Stand-in for the Facebook SDK's user-data store (see com.facebook.FacebookSdk): keeps hashed user data in the app's own preferences; nothing is sent.
package com.facebook.appevents

import android.content.Context
import android.content.SharedPreferences
import com.facebook.FacebookSdk
import java.util.concurrent.atomic.AtomicBoolean

object UserDataStore {
    val initialized = AtomicBoolean(false)

    @Volatile
    var sharedPreferences: SharedPreferences? = null
        private set

    @Synchronized
    fun initAndWait() {
        if (initialized.get()) return
        sharedPreferences = FacebookSdk.getApplicationContext()
            .getSharedPreferences("com.facebook.appevents.UserDataStore.userData", Context.MODE_PRIVATE)
        initialized.set(true)
    }
}

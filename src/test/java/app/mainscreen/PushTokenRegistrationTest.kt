package app.mainscreen

import android.os.Looper
import com.google.firebase.messaging.FirebaseMessaging
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * A11: on its first start the main screen sends the device's push token to the server (addDeviceToken, as
 * MainDataRepository.syncFirebaseToken does), and keeps it as the last token sent.
 */
@RunWith(RobolectricTestRunner::class)
class PushTokenRegistrationTest : BackendTest() {

    @Test
    fun theMainScreenRegistersThePushToken() {
        val userId = backend.logIn("+79991010111", "Anna", "Client")
        val component = FQApplication.appComponent
        component.loginPrefsProvider.get().putString("logged_in_user_sex", "queen", null)
        val token = FirebaseMessaging.getInstance().token.result

        Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(setOf(token), backend.server.deviceTokens(userId))
        assertEquals(token, component.settingsPrefs().getString("key_last_saved_fire_base_token", "", null))
    }
}

package app.mainscreen

import android.os.Looper
import com.google.firebase.messaging.FirebaseMessaging
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.common.services.MyFireBaseMessagingService
import com.selbenia.feelqueen.ui.activities.launch.LaunchActivity
import com.selbenia.feelqueen.ui.activities.tutorial.TutorialActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * On a fresh install the start (which enqueues the push-token worker) opens the tutorial and Firebase hands the
 * app its new device token, before anyone is logged in; once the user has logged in, the main screen's first start
 * sends the token (addDeviceToken, as MainDataRepository.syncFirebaseToken does): the server holds it for her, and
 * the phone keeps it as the last token sent.
 */
@RunWith(RobolectricTestRunner::class)
class PushTokenRegistrationTest : BackendTest() {

    @Test
    fun theMainScreenRegistersThePushTokenAfterAFreshInstallLogin() {
        val component = FQApplication.appComponent
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val token = FirebaseMessaging.getInstance().token.result
        Robolectric.setupService(MyFireBaseMessagingService::class.java).onNewToken(token)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(TutorialActivity::class.java.name, shadowOf(launch).nextStartedActivity?.component?.className)

        val userId = backend.logIn("+79991010111", "Anna", "Client")
        component.loginPrefsProvider.get().putString("logged_in_user_sex", "queen", null)
        backend.openMainScreen()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(setOf(token), backend.server.deviceTokens(userId))
        assertEquals(token, component.settingsPrefs().getString("key_last_saved_fire_base_token", "", null))
    }
}

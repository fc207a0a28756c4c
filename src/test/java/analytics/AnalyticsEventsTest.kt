package analytics

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import java.io.File
import org.json.JSONObject
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * The start identifies the logged-in user to the trackers (UserSession), and a tab press on the main
 * screen goes through the app's Analytics to Amplitude, which stores it under that user for upload.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsEventsTest : BackendTest() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** The events Amplitude holds for upload, read from its own store (it uploads nothing while offline). */
    private fun storedEvents(client: AmplitudeClient): List<JSONObject> {
        val helper = AmplitudeClient::class.java.getDeclaredField("dbHelper").apply { isAccessible = true }.get(client)
        val file = helper.javaClass.getDeclaredField("file").apply { isAccessible = true }.get(helper) as File
        if (!file.exists()) return emptyList()
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT event FROM events", null).use { rows ->
                return generateSequence { if (rows.moveToNext()) JSONObject(rows.getString(0)) else null }.toList()
            }
        }
    }

    @Test
    fun aTabPressReachesAmplitudeUnderTheUser() {
        val master = backend.logIn("+79991061501", "Olga", "Client")
        val amplitude = Amplitude.getInstance().setOffline(true)
        FQApplication.appComponent.loginPrefsProvider.get().putString("logged_in_user_sex", "queen")
        val main = backend.openMainScreen()
        idle()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_profile
        idle()

        var pressed: JSONObject? = null
        for (wait in 1..50) {
            pressed = storedEvents(amplitude).lastOrNull { it.getString("event_type") == "TABBAR_Profile_PAGE_PRESSED" }
            if (pressed != null) break
            Thread.sleep(100)
        }
        assertEquals(master.toString(), pressed!!.getString("user_id"))
    }
}

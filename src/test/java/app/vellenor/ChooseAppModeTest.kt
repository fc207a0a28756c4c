package app.vellenor

import android.os.Looper
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.sex_selection.VelleNorActivity
import com.selbenia.feelqueen.ui.main.MainActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * On the app-mode screen the user taps "king"; the choice is stored (the theme, the App-Type header and the
 * notifications read it) and the main screen opens.
 */
@RunWith(RobolectricTestRunner::class)
class ChooseAppModeTest {

    @Test
    fun choosingKingStoresTheModeAndOpensTheMainScreen() {
        val screen = Robolectric.buildActivity(VelleNorActivity::class.java).setup().get()
        // Taps closer than 700 ms to the clock's start count as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        screen.findViewById<android.view.View>(R.id.btnChooseKing).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("king", FQApplication.appComponent.loginPrefsProvider.get().getLoggedInUserSex())
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
    }
}

package start

import android.os.Looper
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.di.AppComponent
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.launch.LaunchActivity
import com.selbenia.feelqueen.ui.activities.register_profile.RegisterProfileActivity
import com.selbenia.feelqueen.ui.activities.register_salon.RegisterSalonActivity
import com.selbenia.feelqueen.ui.activities.tutorial.TutorialActivity
import com.selbenia.feelqueen.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start: LaunchActivity routes by the stored session, as the program's own start work resolves it: a fresh
 * install to the tutorial, a client to the main screen, a master with only a name to the master's profile step and
 * an admin without a salon to the salon form.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest : BackendTest() {

    private fun launchedScreen(): String? {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(launch).nextStartedActivity?.component?.className
    }

    @Test
    fun aFreshInstallLandsOnTheTutorialAnUnfinishedRegistrationOnItsStep() {
        assertEquals(TutorialActivity::class.java.name, launchedScreen())

        val component = FQApplication.appComponent
        backend.logIn("+79990002244", "Olga", "Master", master = true)
        assertEquals(RegisterProfileActivity::class.java.name, launchedScreen())

        val users = AppComponent.userRepository(component)
        val admin = users.getAccountSummary(backend.logIn("+79990002255", "Irina", "Admin")).blockingGet()
        admin.setIsAdmin(1)
        admin.inviteCode = null
        users.registerUser(admin).blockingGet()
        users.saveAccount(users.getAccountSummary(admin.id).blockingGet())
        assertEquals(RegisterSalonActivity::class.java.name, launchedScreen())
    }

    @Test
    fun aLoggedInClientLandsOnTheMainScreenWithItsTabs() {
        val component = FQApplication.appComponent
        backend.logIn("+79990002233", "Anna", "Petrova")
        component.loginPrefsProvider.get().putString("logged_in_user_sex", "queen")

        val next = launchedScreen()
        assertEquals(MainActivity::class.java.name, next)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = main.findViewById<BottomNavigationView>(R.id.navigation)
        assertEquals(R.id.navigation_main, tabs.selectedItemId)
        assertNotNull(main.supportFragmentManager.findFragmentByTag("main"))
        // The main screen's start keeps the service catalog on the phone.
        assertTrue(component.dbManagerProvider.get().getAllItems().isNotEmpty())
    }
}

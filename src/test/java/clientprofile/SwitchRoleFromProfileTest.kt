package clientprofile

import android.os.Looper
import app.di.AppComponent
import app.panels.MasterProfilePresenter
import app.ui.dialog.ConfirmDialog
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.ui.activities.launch.LaunchActivity
import com.selbenia.feelqueen.ui.activities.register_profile.RegisterProfileActivity
import com.selbenia.feelqueen.ui.activities.register_salon.RegisterSalonActivity
import com.selbenia.feelqueen.ui.dialogs.options.FQMenuOption
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.BackendTest
import start.ViewRecorder

/**
 * From the client profile's menu a client enters as a master (confirming) and the start takes the user to the
 * master registration; from the master profile's menu the master stops working as a master; back on the client
 * profile the user creates a salon and the start takes the user to the salon form. Each time the server holds the
 * new role.
 */
@RunWith(RobolectricTestRunner::class)
class SwitchRoleFromProfileTest : BackendTest() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** On the main screen the user opens the profile tab, its menu, picks [option], confirms; returns the screen the start opens. */
    private fun pickOnClientProfile(option: FQMenuOption): String? {
        val main = backend.openMainScreen()
        idle()
        backend.pickProfileOption(main, "profile_client", option)
        idle()
        (ShadowDialog.getLatestDialog() as ConfirmDialog).positiveAction!!.run()
        idle()
        val launch = shadowOf(main).nextStartedActivity
        assertEquals(LaunchActivity::class.java.name, launch?.component?.className)
        val start = Robolectric.buildActivity(LaunchActivity::class.java, launch).setup().get()
        idle()
        return shadowOf(start).nextStartedActivity?.component?.className
    }

    @Test
    fun becomesAMasterStopsAndCreatesASalon() {
        val userId = backend.logIn("+79991010141", "Vera", "Client")
        val component = FQApplication.appComponent
        component.loginPrefsProvider.get().putString("logged_in_user_sex", "queen")
        val users = AppComponent.userRepository(component)
        val prefs = component.loginPrefs()

        assertEquals(RegisterProfileActivity::class.java.name, pickOnClientProfile(FQMenuOption.ENTER_AS_MASTER))
        assertTrue(users.getAccountSummary(userId).blockingGet().isMaster())
        assertTrue(prefs.isLoggedInUserMaster())

        val masterCalls = ViewRecorder(app.panels.ProfileView::class.java)
        val master = MasterProfilePresenter<app.panels.ProfileView>(component.profileUseCase(),
            component.eventUseCase(), component.salonUseCase(), component.resources(), component.shareHelper(),
            component.shareHelper(), prefs)
        master.attachView(masterCalls.view)
        master.onMenuOptionSelected(FQMenuOption.STOP_WORK_AS_MASTER)
        @Suppress("UNCHECKED_CAST")
        (masterCalls.last("showConfirmation").last() as () -> Unit).invoke()
        idle()
        assertFalse(masterCalls.toString(), users.getAccountSummary(userId).blockingGet().isMaster())
        assertFalse(prefs.isLoggedInUserMaster())
        assertTrue(masterCalls.called("openAccountSettings"))

        assertEquals(RegisterSalonActivity::class.java.name, pickOnClientProfile(FQMenuOption.CREATE_SALON))
        assertTrue(users.getAccountSummary(userId).blockingGet().isAdmin())
    }
}

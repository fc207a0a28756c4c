package clientprofile

import android.os.Looper
import app.di.AppComponent
import app.panels.MasterProfilePresenter
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.ui.dialogs.options.FQMenuOption
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest
import start.ViewRecorder

/**
 * A9: from the client profile's menu a client enters as a master (confirming); from the master profile's menu
 * the master stops working as a master; back on the client profile the user creates a salon. Each time the
 * server holds the new role and the screen moves on.
 */
@RunWith(RobolectricTestRunner::class)
class SwitchRoleFromProfileTest : BackendTest() {

    /** The user confirms: the action the presenter handed to [method] runs. */
    @Suppress("UNCHECKED_CAST")
    private fun confirm(screen: ViewRecorder<*>, method: String) {
        (screen.last(method).last() as () -> Unit).invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun becomesAMasterStopsAndCreatesASalon() {
        val userId = backend.logIn("+79991010141", "Vera", "Client")
        val component = FQApplication.appComponent
        val users = AppComponent.userRepository(component)
        val prefs = component.loginPrefs()

        val clientCalls = ViewRecorder(ProfileView::class.java)
        val client = ProfilePresenter<ProfileView>(component.profileUseCase(), component.eventUseCase(),
            component.resources(), prefs)
        client.attachView(clientCalls.view)
        client.onMenuOptionSelected(FQMenuOption.ENTER_AS_MASTER)
        confirm(clientCalls, "enterAsMaster")
        assertTrue(clientCalls.toString(), users.getAccountSummary(userId).blockingGet().isMaster())
        assertTrue(prefs.isLoggedInUserMaster())
        assertTrue(clientCalls.called("navigateAfterLogin"))

        val masterCalls = ViewRecorder(app.panels.ProfileView::class.java)
        val master = MasterProfilePresenter<app.panels.ProfileView>(component.profileUseCase(),
            component.eventUseCase(), component.salonUseCase(), component.resources(), component.shareHelper(),
            component.shareHelper(), prefs)
        master.attachView(masterCalls.view)
        master.onMenuOptionSelected(FQMenuOption.STOP_WORK_AS_MASTER)
        confirm(masterCalls, "showConfirmation")
        assertFalse(masterCalls.toString(), users.getAccountSummary(userId).blockingGet().isMaster())
        assertFalse(prefs.isLoggedInUserMaster())
        assertTrue(masterCalls.called("openAccountSettings"))

        clientCalls.calls.clear()
        client.onMenuOptionSelected(FQMenuOption.CREATE_SALON)
        confirm(clientCalls, "createSalon")
        assertTrue(clientCalls.toString(), users.getAccountSummary(userId).blockingGet().isAdmin())
        assertTrue(clientCalls.called("navigateAfterLogin"))
    }
}

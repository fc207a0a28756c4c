package clientprofile

import android.os.Looper
import app.di.AppComponent
import app.panels.MasterProfilePresenter
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.ui.dialogs.options.FQMenuOption
import java.lang.reflect.Proxy
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.TestBackend

/**
 * A9: from the client profile's menu a client enters as a master (confirming); from the master profile's menu
 * the master stops working as a master; back on the client profile the user creates a salon. Each time the
 * server holds the new role and the screen moves on.
 */
@RunWith(RobolectricTestRunner::class)
class SwitchRoleFromProfileTest {

    companion object {
        private val backend = TestBackend()

        @BeforeClass @JvmStatic fun startServer() = backend.start()

        @AfterClass @JvmStatic fun stopServer() = backend.stop()
    }

    @Before
    fun runBackgroundWorkInPlace() = backend.runBackgroundWorkInPlace()

    /** A screen that records what its presenter asks of it, with the arguments. */
    private fun <V> screen(type: Class<V>, calls: MutableMap<String, Array<Any?>>): V =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            calls[method.name] = args ?: emptyArray()
            when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                Integer.TYPE -> 0
                else -> null
            }
        })

    /** The user confirms: the action the presenter handed to [method] runs. */
    @Suppress("UNCHECKED_CAST")
    private fun confirm(calls: Map<String, Array<Any?>>, method: String) {
        (calls.getValue(method).last() as () -> Unit).invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun becomesAMasterStopsAndCreatesASalon() {
        val userId = backend.logIn("+79991010141", "Vera", "Client")
        val component = FQApplication.appComponent
        val users = AppComponent.userRepository(component)
        val prefs = component.loginPrefs()

        val clientCalls = mutableMapOf<String, Array<Any?>>()
        val client = ProfilePresenter<ProfileView>(component.profileUseCase(), component.eventUseCase(),
            component.resources(), prefs)
        val clientScreen = screen(ProfileView::class.java, clientCalls)
        client.attachView(clientScreen)
        client.onMenuOptionSelected(FQMenuOption.ENTER_AS_MASTER)
        confirm(clientCalls, "enterAsMaster")
        assertTrue(clientCalls.keys.toString(), users.getAccountSummary(userId).blockingGet().isMaster())
        assertTrue(prefs.isLoggedInUserMaster())
        assertTrue("navigateAfterLogin" in clientCalls)

        val masterCalls = mutableMapOf<String, Array<Any?>>()
        val master = MasterProfilePresenter<app.panels.ProfileView>(component.profileUseCase(),
            component.eventUseCase(), component.salonUseCase(), component.resources(), component.shareHelper(),
            component.shareHelper(), prefs)
        val masterScreen = screen(app.panels.ProfileView::class.java, masterCalls)
        master.attachView(masterScreen)
        master.onMenuOptionSelected(FQMenuOption.STOP_WORK_AS_MASTER)
        confirm(masterCalls, "showConfirmation")
        assertFalse(masterCalls.keys.toString(), users.getAccountSummary(userId).blockingGet().isMaster())
        assertFalse(prefs.isLoggedInUserMaster())
        assertTrue("openAccountSettings" in masterCalls)

        clientCalls.clear()
        client.onMenuOptionSelected(FQMenuOption.CREATE_SALON)
        confirm(clientCalls, "createSalon")
        assertTrue(clientCalls.keys.toString(), users.getAccountSummary(userId).blockingGet().isAdmin())
        assertTrue("navigateAfterLogin" in clientCalls)
        java.lang.ref.Reference.reachabilityFence(clientScreen)
        java.lang.ref.Reference.reachabilityFence(masterScreen)
    }
}

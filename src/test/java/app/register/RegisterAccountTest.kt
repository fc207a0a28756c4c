package app.register

import android.os.Looper
import app.di.AppComponent
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.BackendTest
import start.ViewRecorder
import org.robolectric.Shadows.shadowOf

/**
 * A freshly logged-in user fills the registration form as a master; RegisterPresenter sends it,
 * with another user's referral code (the server refuses unknown codes); the server holds the name,
 * e-mail and role, and the screen moves on to the master setup.
 */
@RunWith(RobolectricTestRunner::class)
class RegisterAccountTest : BackendTest() {

    @Test
    fun registersAMasterAndOpensTheMasterSetup() {
        val component = FQApplication.appComponent
        val auth = AppComponent.authRepository(component)
        val users = AppComponent.userRepository(component)
        // The inviter's referral code, as the invite screen shows it to the inviter.
        val inviter = auth.register("+79990004400", "device-uuid").blockingGet()
        auth.updateUser(auth.login("+79990004400", backend.server.lastSmsCode("+79990004400")).blockingGet())
        users.saveAccount(users.getAccountSummary(inviter.userId).blockingGet())
        val referralCode = component.paymentUseCase().payload().blockingGet().referralCode
        assertNotNull(referralCode)

        val phone = "+79990004401"
        val sent = auth.register(phone, "device-uuid").blockingGet()
        auth.updateUser(auth.login(phone, backend.server.lastSmsCode(phone)).blockingGet())
        users.saveAccount(users.getAccountSummary(sent.userId).blockingGet())

        // The screen, recording what the presenter asks of it.
        val screen = ViewRecorder(RegisterScreen::class.java)
        val presenter = RegisterPresenter<RegisterScreen>(component.salonAccountUseCase(), component.resources())
        presenter.attachView(screen.view)

        presenter.loadProfile()
        presenter.submitRegistration(" Maria ", "Ivanova", "maria@example.com", AccountRole.MASTER, true, referralCode)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(screen.toString(), screen.called("openMasterSetupScreen"))
        val held = users.getAccountSummary(sent.userId).blockingGet()
        assertEquals("Maria", held.firstName)
        assertEquals("Ivanova", held.lastName)
        assertEquals("maria@example.com", held.email)
        assertTrue(held.isMaster())
    }
}

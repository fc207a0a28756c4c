package app.booking

import app.di.AppComponent
import backend.BackendServer
import com.selbenia.feelqueen.FQApplication
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * D2: a client opens a chat with a master and sends a text through ChatInteractor (POST .../chats,
 * POST .../chats/{id}/messages); the master's chat, read through the same use case, holds the message.
 */
@RunWith(RobolectricTestRunner::class)
class ChatTextMessageTest {

    companion object {
        private val server = BackendServer()

        @BeforeClass @JvmStatic fun startServer() {
            server.start(0)
            server.setSystemProperties()
        }

        @AfterClass @JvmStatic fun stopServer() = server.stop()
    }

    private val component get() = FQApplication.appComponent

    @Before
    fun runBackgroundWorkInPlace() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    /** Logs in by SMS code as the app does and stores the account; returns the user id. */
    private fun logIn(phone: String): Int {
        val auth = AppComponent.authRepository(component)
        val users = AppComponent.userRepository(component)
        val sent = auth.register(phone, "device-uuid").blockingGet()
        auth.updateUser(auth.login(phone, server.lastSmsCode(phone)).blockingGet())
        users.saveAccount(users.getAccountSummary(sent.userId).blockingGet())
        return sent.userId
    }

    @Test
    fun aClientSendsATextAndTheMastersChatHoldsIt() {
        val master = logIn("+79990005501")
        val client = logIn("+79990005502")

        val chats = component.chatInteractor()
        val chat = chats.getMessages(master, null).blockingGet()
        chats.sendMessage(chat.id, "Can I come at five?", 1).blockingGet()

        logIn("+79990005501")
        val seen = component.chatInteractor().searchMessages(chat.id, null).blockingGet()
        assertEquals(client, seen.companion.id)
        assertEquals(listOf("Can I come at five?"), seen.messages!!.map { it.text })
        assertEquals(listOf(client), seen.messages!!.map { it.senderId })
    }
}

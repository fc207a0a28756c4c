package app.repository

import app.di.AppComponent
import backend.BackendServer
import com.selbenia.feelqueen.FQApplication
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/**
 * SMS login through the graph FQApplication builds: the code goes out, the token comes back and
 * is kept, and an authorized call made with a stale token goes through TokenAuthenticator's refresh.
 * (Waits in src/test/pending until AuthRepository, RetrofitApiServices and TokenAuthenticator are
 * in sources.list; then it moves to src/test/java.)
 */
@RunWith(RobolectricTestRunner::class)
class AuthRepositoryLoginTest {

    companion object {
        private val server = BackendServer()

        // Before the application is created, so RetrofitApiServices reads the stand-in's URL.
        @BeforeClass @JvmStatic fun startServer() {
            server.start(0)
            server.setSystemProperties()
        }

        @AfterClass @JvmStatic fun stopServer() = server.stop()
    }

    @Test
    fun logsInWithTheSmsCodeAndRefreshesAStaleToken() {
        val component = FQApplication.appComponent
        val auth = AppComponent.authRepository(component)
        val phone = "+79990001122"

        val sent = auth.register(phone, "device-uuid").blockingGet()
        val code = server.lastSmsCode(phone)!!

        val wrong = if (code == "0000") "1111" else "0000"
        assertThrows(HttpException::class.java) { auth.login(phone, wrong).blockingGet() }

        val tokens = auth.login(phone, code).blockingGet()
        auth.updateUser(tokens)
        assertEquals(tokens.accessToken, auth.getToken())

        val accounts = AppComponent.calendarRepository(component)
        assertEquals(sent.userId, accounts.getAccount(sent.userId).blockingGet().id)

        server.expireAccessTokens()
        assertEquals(sent.userId, accounts.getAccount(sent.userId).blockingGet().id)
        assertNotEquals(tokens.accessToken, auth.getToken())
    }
}

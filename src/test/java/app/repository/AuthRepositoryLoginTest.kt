package app.repository

import app.di.AppComponent
import com.selbenia.feelqueen.FQApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import start.BackendTest

/**
 * SMS login through the graph FQApplication builds: the code goes out, the token comes back and
 * is kept, and an authorized call made with a stale token goes through TokenAuthenticator's refresh.
 */
@RunWith(RobolectricTestRunner::class)
class AuthRepositoryLoginTest : BackendTest() {

    @Test
    fun logsInWithTheSmsCodeAndRefreshesAStaleToken() {
        val component = FQApplication.appComponent
        val auth = AppComponent.authRepository(component)
        val phone = "+79990001122"

        val sent = auth.register(phone, "device-uuid").blockingGet()
        val code = backend.server.lastSmsCode(phone)!!

        val wrong = if (code == "0000") "1111" else "0000"
        assertThrows(HttpException::class.java) { auth.login(phone, wrong).blockingGet() }

        val tokens = auth.login(phone, code).blockingGet()
        auth.updateUser(tokens)
        assertEquals(tokens.accessToken, auth.getToken())

        val accounts = AppComponent.calendarRepository(component)
        assertEquals(sent.userId, accounts.getAccount(sent.userId).blockingGet().id)

        backend.server.expireAccessTokens()
        assertEquals(sent.userId, accounts.getAccount(sent.userId).blockingGet().id)
        assertNotEquals(tokens.accessToken, auth.getToken())
    }
}

package advertlist

import android.os.Looper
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** E1: an advert a master has posted shows up in the feed another user opens (the "all" tab, no filter). */
@RunWith(RobolectricTestRunner::class)
class BrowseAdvertFeedTest {

    companion object {
        private val server = BackendServer()

        @BeforeClass @JvmStatic fun startServer() {
            server.start(0)
            server.setSystemProperties()
        }

        @AfterClass @JvmStatic fun stopServer() = server.stop()
    }

    @Before
    fun runBackgroundWorkInPlace() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    private fun logIn(phone: String, master: Boolean): Int {
        val component = FQApplication.appComponent
        val auth = AppComponent.authRepository(component)
        val users = AppComponent.userRepository(component)
        val sent = auth.register(phone, "device-uuid").blockingGet()
        auth.updateUser(auth.login(phone, server.lastSmsCode(phone)).blockingGet())
        val account = users.getAccountSummary(sent.userId).blockingGet()
        account.firstName = if (master) "Maria" else "Anna"
        account.lastName = "Ivanova"
        account.inviteCode = null
        account.setIsMaster(if (master) 1 else 0)
        users.registerUser(account).blockingGet()
        users.saveAccount(users.getAccountSummary(sent.userId).blockingGet())
        return sent.userId
    }

    @Test
    fun theFeedListsAPostedAdvert() {
        val component = FQApplication.appComponent
        val masterId = logIn("+79990004455", master = true)
        component.advertService.createAdvert("discount", null, false, "Minus 20% on pedicure", null, null).blockingGet()

        logIn("+79990004466", master = false)
        val feed = AdvertListFragment()
        (RuntimeEnvironment.getApplication() as FQApplication).fragmentComponent.inject(feed)
        feed.presenter.showSelectedPosition(0)
        shadowOf(Looper.getMainLooper()).idle()

        val listed = (feed.presenter as AdvertListPresenter2<*>).adverts
        assertEquals(listOf(masterId), listed.map { it.userId })
        assertEquals("Minus 20% on pedicure", listed[0].text)
    }
}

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
 * B7: a client follows a master (as MasterProfilePresenter.toggleFollow does) and a salon (as the
 * salon profile's followSalon does), sees both in the favourites list UserListPresenter loads, and
 * after unfollowing sees them gone.
 */
@RunWith(RobolectricTestRunner::class)
class FavouritesFollowTest {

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

    private val component get() = FQApplication.appComponent

    /** Logs [phone] in with its SMS code and registers it under [first] [last]; returns its user id. */
    private fun logIn(phone: String, first: String, last: String, master: Boolean): Int {
        val auth = AppComponent.authRepository(component)
        val users = AppComponent.userRepository(component)
        val sent = auth.register(phone, "device-uuid").blockingGet()
        auth.updateUser(auth.login(phone, server.lastSmsCode(phone)).blockingGet())
        val account = users.getAccountSummary(sent.userId).blockingGet()
        account.firstName = first
        account.lastName = last
        account.setIsMaster(if (master) 1 else 0)
        account.inviteCode = null
        users.registerUser(account).blockingGet()
        users.saveAccount(users.getAccountSummary(sent.userId).blockingGet())
        return sent.userId
    }

    @Test
    fun followsAndUnfollowsAMasterAndASalon() {
        val masterId = logIn("+79990003301", "Olga", "Master", master = true)
        logIn("+79990003302", "Irina", "Admin", master = false)
        val salonId = component.salonUseCase().salonRepository.createSalon("Rose Salon", "79990003302")
            .blockingGet().id
        logIn("+79990003303", "Anna", "Client", master = false)

        val profiles = component.profileUseCase()
        val salons = component.salonUseCase()
        val favourites = component.registerUseCase()

        profiles.eventApi.addToFavourites(masterId).blockingGet()
        salons.followSalon(salonId).blockingGet()
        assertEquals(setOf("Olga Master", "Rose Salon"),
            favourites.getUserList().blockingGet().map { it.fullName.trim() }.toSet())

        profiles.eventApi.removeFromFavourites(masterId).blockingAwait()
        assertEquals(listOf("Rose Salon"), favourites.getUserList().blockingGet().map { it.fullName.trim() })
        salons.unfollowSalon(salonId).blockingAwait()
        assertEquals(emptyList<String>(), favourites.getUserList().blockingGet().map { it.fullName })
    }
}

package app.booking

import app.di.AppComponent
import com.selbenia.feelqueen.FQApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.BackendTest

/**
 * B7: a client follows a master (as MasterProfilePresenter.toggleFollow does) and a salon (as the
 * salon profile's followSalon does), sees both in the favourites list UserListPresenter loads, and
 * after unfollowing sees them gone.
 */
@RunWith(RobolectricTestRunner::class)
class FavouritesFollowTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    @Test
    fun followsAndUnfollowsAMasterAndASalon() {
        val masterId = backend.logIn("+79990003301", "Olga", "Master", master = true)
        backend.logIn("+79990003302", "Irina", "Admin")
        val salonId = component.salonUseCase().salonRepository.createSalon("Rose Salon", "79990003302")
            .blockingGet().id
        backend.logIn("+79990003303", "Anna", "Client")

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

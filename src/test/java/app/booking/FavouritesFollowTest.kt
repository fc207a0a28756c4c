package app.booking

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * A client follows a master (as MasterProfilePresenter.toggleFollow does) and a salon (as the salon profile's
 * followSalon does); the Journal's "My masters" lists both; after she unfollows them it lists none.
 */
@RunWith(RobolectricTestRunner::class)
class FavouritesFollowTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    /** The names "My masters" lists, opened from the Journal tab through the launch screen. */
    private fun myMasters(): List<String> {
        val screen = backend.openJournalSection(R.string.dashboard_professionals_section_title)
        shadowOf(Looper.getMainLooper()).idle()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerUsers)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvUserName).text.toString().trim() }
    }

    @Test
    fun followsAndUnfollowsAMasterAndASalon() {
        val masterId = backend.logIn("+79990003301", "Olga", "Master", master = true)
        backend.logIn("+79990003302", "Irina", "Admin")
        val salonId = component.salonUseCase().salonRepository.createSalon("Rose Salon", "79990003302")
            .blockingGet().id
        backend.logIn("+79990003303", "Anna", "Client")

        val profiles = component.profileUseCase()
        val salons = component.salonUseCase()
        profiles.eventApi.addToFavourites(masterId).blockingGet()
        salons.followSalon(salonId).blockingGet()
        assertEquals(setOf("Olga Master", "Rose Salon"), myMasters().toSet())

        profiles.eventApi.removeFromFavourites(masterId).blockingAwait()
        salons.unfollowSalon(salonId).blockingAwait()
        assertEquals(emptyList<String>(), myMasters())
    }
}

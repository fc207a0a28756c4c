package main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponent
import app.map.SearchFragment
import app.map.SearchMapPresenter
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import com.selbenia.feelqueen.ui.activities.search_results.SearchResultsActivity
import com.selbenia.feelqueen.ui.activities.user_profile.MasterProfileActivity
import com.selbenia.feelqueen.ui.activities.user_profile.SalonProfileActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * A client's home screen, opened through the launch screen, draws the top masters and salons of the client's
 * city and the popular services; a tap on a master's or a salon's row opens that profile, "See all salons"
 * lists the salons, and a popular service lists the master who offers it.
 */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest : BackendTest() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun theHomeScreenDrawsItsListsAndOpensWhatIsTapped() {
        val (olga, salon) = backend.mastersAndASalonInTwoCities("+799910201")
        // Olga also offers the catalog's first service, the first of the popular services
        backend.logIn("+79991020101")
        val catalog = AppComponent.mastersRepository(FQApplication.appComponent)
        catalog.listMapRegions(listOf(catalog.listMapOverlays().blockingGet().first().skills!!.first()
            .apply { state = SkillState.NEW_ATTACHED })).blockingGet()
        backend.logIn("+79991020104")
        FQApplication.appComponent.loginPrefsProvider.get().putString("logged_in_user_sex", "queen")
        val main = backend.openMainScreen()
        idle()
        val home = main.supportFragmentManager.findFragmentByTag("main")!!.requireView()
        fun list(id: Int) = home.findViewById<RecyclerView>(id)
        // drawn rows, not only held items: the Dubai master is left out
        assertEquals(1, list(R.id.recyclerTopMasters).childCount)
        assertEquals(1, list(R.id.recyclerTopSalons).childCount)
        assertTrue(list(R.id.recyclerPopularServices).childCount > 0)

        list(R.id.recyclerTopMasters).getChildAt(0).performClick()
        val master = shadowOf(main).nextStartedActivity
        assertEquals(MasterProfileActivity::class.java.name, master?.component?.className)
        assertEquals(olga, master.getIntExtra("master_id", -1))
        list(R.id.recyclerTopSalons).getChildAt(0).performClick()
        val salonProfile = shadowOf(main).nextStartedActivity
        assertEquals(SalonProfileActivity::class.java.name, salonProfile?.component?.className)
        assertEquals(salon, salonProfile.getIntExtra("salon_id", -1))

        home.findViewById<View>(R.id.btnSeeAllSalons).performClick()
        val all = Robolectric.buildActivity(SearchResultsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val search = all.supportFragmentManager.findFragmentById(R.id.mainContainer) as SearchFragment
        val presenter = search.presenter as SearchMapPresenter<*>
        // the search waits half a second for more input before it asks the server
        backend.waitFor { presenter.allProviders.isNotEmpty() }
        assertEquals(listOf("salon" to salon), search.resultsAdapter!!.items.orEmpty().map { it.type to it.id })

        // the first popular service opens the search over it (a second later: the location permission is asked first)
        list(R.id.recyclerPopularServices).getChildAt(0).performClick()
        var opened: Intent? = null
        backend.waitFor(5000) {
            opened = shadowOf(main).nextStartedActivity ?: opened
            opened?.component?.className == SearchResultsActivity::class.java.name
        }
        assertEquals(SearchResultsActivity::class.java.name, opened?.component?.className)
        val byService = Robolectric.buildActivity(SearchResultsActivity::class.java, opened).setup().get()
            .supportFragmentManager.findFragmentById(R.id.mainContainer) as SearchFragment
        backend.waitFor { (byService.presenter as SearchMapPresenter<*>).allProviders.isNotEmpty() }
        assertEquals("Haircut", byService.requireView().findViewById<TextView>(R.id.tvSearch).text.toString())
        assertEquals(listOf("user" to olga), byService.resultsAdapter!!.items.orEmpty().map { it.type to it.id })
    }
}

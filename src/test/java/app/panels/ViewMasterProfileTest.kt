/*
 * Seeds a master with services, reviews and portfolio works, then views her profile as another
 * user. Each seeding call runs in whichever account is logged in at that moment, so the order of
 * the logIn calls decides who owns the service, the review and the bookmarks. The profile screen
 * is built from the intent the home row started. The clock is then moved past the profile's
 * delayed section load before the name, rating, services, sections and portfolio strip are
 * checked.
 */
package app.panels

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponent
import app.portfolio.model.Portfolio
import app.portfolio.model.PortfolioImage
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.user_profile.MasterProfileActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * A client taps a master (with a metro station, services and two clients' reviews) on the home screen; the
 * master's profile shows her name, her rating and review count, its sections, the services she offers and the strip
 * of her portfolio works.
 */
@RunWith(RobolectricTestRunner::class)
class ViewMasterProfileTest : BackendTest() {

    @Test
    fun theProfileShowsTheMasterHerServicesAndWorks() {
        // Both seeding helpers take the same phone prefix, and the accounts they create are
        // reached below by phones built on it.
        backend.mastersAndASalonInTwoCities("+79991020501")
        backend.olgaWithMetroServiceAndReview("+79991020501")
        val component = FQApplication.appComponent
        val olga = backend.logIn("+7999102050101")
        // Returns the id of the master's "Brows" place, which is the service the extra review is
        // left on.
        val brows = AppComponent.mastersRepository(component).findMapPlaceByName(olga, "Brows", "Shape and tint", null, 1200.0, 30).blockingGet().id
        backend.logIn("+7999102050105", "Maria", "Client")
        // Adds a second review scored 4. Together with the seeded review this makes the "4.5 (2)"
        // below, and if the rating is the mean, the seeded review scored 5.
        backend.reviewedVisit("+7999102050101", "+7999102050105", brows, "2027-01-23 10:00:00", 4, "Good brows")
        // The portfolio bookmarks are added in the master's session so they become her works.
        backend.logIn("+7999102050101")
        val works = component.skillMergeTask().portfolioRepository
        for (title in listOf("Spring nails", "French manicure"))
            // Each work carries one small image; blockingFirst waits for the first emission of the
            // Observable.
            works.addBookmark(Portfolio(title = title, type = "work", images = listOf(PortfolioImage(bytes = byteArrayOf(1, 2, 3))))).blockingFirst()
        // The profile is then viewed from a different account, not as the master herself.
        backend.logIn("+7999102050104")
        component.loginPrefsProvider.get().putString("logged_in_user_sex", "queen")

        val main = backend.openMainScreen()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val home = main.supportFragmentManager.findFragmentByTag("main")!!.requireView()
        // The first top-masters row is expected to be this master.
        home.findViewById<RecyclerView>(R.id.recyclerTopMasters).getChildAt(0).performClick()
        val screen = Robolectric.buildActivity(MasterProfileActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // the profile's sections load only past ten seconds after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))

        assertEquals("Olga Master", screen.findViewById<TextView>(R.id.tvUserName).text.toString().trim())
        // Rate and review count sit in two views, so they are joined with a space to compare them
        // as one string.
        assertEquals("4.5 (2)", screen.findViewById<TextView>(R.id.tvRate).text.toString() + " " + screen.findViewById<TextView>(R.id.tvReviews).text)
        val profile = screen.supportFragmentManager.findFragmentById(R.id.container) as MasterProfileFragment
        // Services are read from the presenter's loaded master, and comparing as a set makes the
        // order irrelevant.
        assertEquals(setOf("Brows", "Manicure"), profile.presenter.master!!.services!!.map { it.title }.toSet())
        // Services, Reviews, Adverts, Working time
        assertEquals(4, profile.requireView().findViewById<RecyclerView>(R.id.recyclerSections).childCount)
        assertEquals(2, profile.requireView().findViewById<RecyclerView>(R.id.recyclerPortfolio).childCount)
    }
}

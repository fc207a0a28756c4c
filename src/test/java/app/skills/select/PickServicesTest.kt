/*
 * Sets up the accounts through repositories and BackendTest, then drives the Search tab, the
 * skills picker and the results screen in order. Each new screen is built from the intent the
 * previous one started, which Robolectric only records and does not launch. List rows are matched
 * by the exact text of their tvTitle, and only laid-out rows are seen. waitFor polls a condition
 * until it holds, so typed queries and loads can finish before the test reads the list or the
 * presenter.
 */
package app.skills.select

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponent
import app.domain.location.LocationAddress
import app.map.SearchFragment
import app.map.SearchMapPresenter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import com.selbenia.feelqueen.ui.activities.search_results.SearchResultsActivity
import com.selbenia.feelqueen.ui.activities.select_skills.SelectSkillsActivity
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
 * On the Search tab (the city's two masters and salon found) the client taps the search bar: the service
 * catalog lists, typing "Mani" finds the manicure, the client ticks it; the field cleared, typing "Pedi" finds the
 * pedicure; the client applies: the results search for the manicure and list only the master who does it; the
 * filter sheet, applied from there, keeps the picked manicure.
 */
@RunWith(RobolectricTestRunner::class)
class PickServicesTest : BackendTest() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun aPickedServiceNarrowsTheResults() {
        val (olga, _) = backend.mastersAndASalonInTwoCities("+79991020401")
        val component = FQApplication.appComponent
        backend.logIn("+7999102040101")
        val skills = AppComponent.mastersRepository(component)
        // first throws if no overlay lists a skill titled Manicure.
        val manicure = skills.listMapOverlays().blockingGet().flatMap { it.skills.orEmpty() }.first { it.title == "Manicure" }
        // The manicure is marked NEW_ATTACHED and passed to listMapRegions while the account
        // logged in just above is the active one.
        manicure.state = SkillState.NEW_ATTACHED
        skills.listMapRegions(listOf(manicure)).blockingGet()
        backend.logIn("+7999102040105", "Nina", "Near", master = true)
        // Nina gets a Moscow address with coordinates, so her account has a city and a position.
        AppComponent.userRepository(component).verifyAccountAddress(LocationAddress().apply { city = "Moscow"; lat = "55.77"; lng = "37.62" }).blockingGet()
        // From here on the calls run as this account, which opens the main screen.
        backend.logIn("+7999102040104")
        component.loginPrefsProvider.get().putString("logged_in_user_sex", "queen")

        val main = backend.openMainScreen()
        idle()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_search
        shadowOf(Looper.getMainLooper()).idle()
        val search = main.supportFragmentManager.findFragmentByTag("search") as SearchFragment
        // The results count is only read once the presenter holds providers, because the search
        // loads asynchronously.
        backend.waitFor { (search.presenter as SearchMapPresenter<*>).allProviders.isNotEmpty() }
        assertEquals(3, search.resultsAdapter!!.itemCount)

        search.requireView().findViewById<View>(R.id.tvSearch).performClick()
        val picker = Robolectric.buildActivity(SelectSkillsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        val list = picker.findViewById<RecyclerView>(R.id.recyclerSkills)
        assertTrue(list.childCount > 0)
        // Returns null rather than throwing when no laid-out row has that title, so it can be used
        // inside waitFor conditions.
        fun row(title: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == title }
        picker.findViewById<EditText>(R.id.editSearch).setText("Mani")
        backend.waitFor { row("Nails") != null }
        // If the Manicure row is not shown yet, tapping the Nails row is expected to show it under
        // its category.
        if (row("Manicure") == null) row("Nails")!!.performClick()
        idle()
        // The row's checkbox is tapped, not the row itself.
        row("Manicure")!!.findViewById<View>(R.id.checkbox).performClick()
        idle()
        // Cleared and typed anew, the field searches again: the list shows only the pedicure's category.
        picker.findViewById<EditText>(R.id.editSearch).setText("")
        idle()
        picker.findViewById<EditText>(R.id.editSearch).setText("Pedi")
        // The absence of Hair shows that the new "Pedi" query has replaced the full catalog.
        backend.waitFor { row("Nails") != null && row("Hair") == null }
        idle()
        row("Nails")!!.performClick()
        idle()
        // After the tap the list holds exactly the category and the pedicure. The ticked manicure
        // does not match this query.
        assertEquals(listOf("Nails", "Pedicure"), (0 until list.childCount).map { list.getChildAt(it) }
            .map { it.findViewById<TextView>(R.id.tvTitle)?.text?.toString() })
        picker.findViewById<View>(R.id.btnApply).performClick()

        val results = Robolectric.buildActivity(SearchResultsActivity::class.java, shadowOf(picker).nextStartedActivity).setup().get()
        val narrowed = results.supportFragmentManager.findFragmentById(R.id.mainContainer) as SearchFragment
        val presenter = narrowed.presenter as SearchMapPresenter<*>
        backend.waitFor { presenter.allProviders.isNotEmpty() }
        // Only the manicure was ticked; the pedicure was only shown. So the results search for
        // Nails with Manicure alone.
        assertEquals(listOf("Nails" to listOf("Manicure")), presenter.serviceGroups!!.map { it.title to it.subSkills!!.map { s -> s.title } })
        // Each result is compared as a type and id pair; olga is the first id returned by the
        // setup.
        assertEquals(listOf("user" to olga), narrowed.resultsAdapter!!.items.orEmpty().map { it.type to it.id })

        // The filter sheet lists the catalog of the app's kind with the manicure ticked: applied, it keeps the pick.
        narrowed.requireView().findViewById<View>(R.id.btnFilter).performClick()
        idle()
        val sheet = narrowed.parentFragmentManager.findFragmentByTag("search_filter")!!
        sheet.requireView().findViewById<View>(R.id.btnApply).performClick()
        idle()
        // Only attached groups and their saved sub-skills count as the pick, and after the sheet
        // applies they must still be Nails and Manicure.
        assertEquals(listOf("Nails" to listOf("Manicure")), presenter.serviceGroups!!.filter { it.attached }
            .map { it.title to it.subSkills!!.filter { s -> s.isSaved }.map { s -> s.title } })
    }
}

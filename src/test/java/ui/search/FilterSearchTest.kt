package ui.search

import android.os.Looper
import android.view.View
import android.widget.CheckedTextView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.map.SearchFragment
import app.map.SearchMapPresenter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.selbenia.feelqueen.R
import java.time.Duration
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest
import start.EventScreen

/**
 * On the Search tab, which lists the city's master and salon, the client filters from the map's filter row
 * (the cheapest price tier; the nearest time, when the salon has no master free) and from the filter sheet the
 * filter button opens (a metro station; a date, when the salon has no master free; online payment): each pick sends
 * the search again and the list (and the tabs' counts) changes, and undoing it lists both again.
 */
@RunWith(RobolectricTestRunner::class)
class FilterSearchTest : BackendTest() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private lateinit var search: SearchFragment

    private fun tap(id: Int) {
        search.requireView().findViewById<View>(id).performClick()
        idle()
    }

    /** The kinds the results list shows (none while it is hidden), once the search sent again shows [count]. */
    private fun listed(count: Int): List<String?> {
        val list = search.requireView().findViewById<View>(R.id.recyclerResults)
        fun shown() = if (list.visibility == View.VISIBLE) search.resultsAdapter!!.items.orEmpty().map { it.type } else listOf()
        backend.waitFor { shown().size == count }
        return shown()
    }

    /** Opens the filter sheet from the filter button, on its Filter tab; returns (sheet, Filter tab). */
    private fun openFilter(): Pair<Fragment, Fragment> {
        tap(R.id.btnFilter)
        val sheet = search.parentFragmentManager.findFragmentByTag("search_filter")!!
        sheet.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.view.performClick()
        idle()
        return sheet to sheet.childFragmentManager.fragments.first { it is SearchFilterFragment }
    }

    private fun texts(view: View): List<String> = EventScreen.views(view).filterIsInstance<TextView>().map { it.text.toString() }

    @Test
    fun eachFilterPickChangesTheResults() {
        backend.mastersAndASalonInTwoCities("+79991020301")
        val main = backend.openMainScreen()
        idle()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_search
        idle()
        search = main.supportFragmentManager.findFragmentByTag("search") as SearchFragment
        backend.waitFor { (search.presenter as SearchMapPresenter<*>).allProviders.isNotEmpty() }
        assertEquals(listOf("user", "salon"), listed(2).sortedBy { it != "user" })

        // The sheet: a metro station (no one is near it); Clear undoes it.
        val (sheet, filter) = openFilter()
        backend.waitFor { filter.requireView().findViewById<View>(R.id.tvMetro).isShown }
        filter.requireView().findViewById<View>(R.id.tvMetro).performClick()
        idle()
        val metro = filter.parentFragmentManager.findFragmentByTag("search_metro")!!
        val stations = metro.requireView().findViewById<RecyclerView>(R.id.recycler)
        backend.waitFor { stations.childCount > 0 }
        val rows = (0 until stations.childCount).map { stations.getChildAt(it) }
        assertTrue(rows.flatMap { texts(it) }.toString(), rows.any { "Kurskaya" in texts(it) })
        rows.first { "Kurskaya" in texts(it) }.performClick()
        idle()
        sheet.requireView().findViewById<View>(R.id.btnApply).performClick()
        assertEquals(listOf<String?>(), listed(0))
        val tabs = search.requireView().findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("All (0)", "Salons (0)", "Masters (0)"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        openFilter().first.requireView().findViewById<View>(R.id.btnClear).performClick()
        assertEquals(2, listed(2).size)

        // The sheet: the day after tomorrow at its first hour (the salon has no master then); Clear undoes it.
        val (dated, dates) = openFilter()
        dates.requireView().findViewById<View>(R.id.tvDateTime).performClick()
        idle()
        val picker = dates.parentFragmentManager.findFragmentByTag("select_date_time_bottom_sheet")!!
        val day = LocalDate.now().plusDays(2)
        val calendar = picker.requireView().findViewById<View>(R.id.materialCalendarView)
        if (day.month != LocalDate.now().month) EventScreen.views(calendar).filterIsInstance<TextView>().first { it.text == ">" }.performClick()
        EventScreen.views(calendar).filterIsInstance<CheckedTextView>().first { it.isEnabled && it.text.toString() == "${day.dayOfMonth}" }
            .performClick()
        idle()
        picker.requireView().findViewById<RecyclerView>(R.id.recyclerHours).getChildAt(0).performClick()
        idle()
        dated.requireView().findViewById<View>(R.id.btnApply).performClick()
        assertEquals(listOf("user"), listed(1))
        openFilter().first.requireView().findViewById<View>(R.id.btnClear).performClick()
        assertEquals(2, listed(2).size)

        // The filter row: the cheapest tier (neither is that cheap), then the tier again to undo it.
        tap(R.id.btnExpandPrice)
        tap(R.id.tvPrice1)
        assertEquals(listOf<String?>(), listed(0))
        tap(R.id.tvPrice1)
        assertEquals(2, listed(2).size)
        // The nearest time: the salon has no master to work then; the date's cross undoes it.
        tap(R.id.btnExpandDateTime)
        tap(R.id.tvDateNearest)
        assertEquals(listOf("user"), listed(1))
        tap(R.id.btnExpandDateTime)
        assertEquals(2, listed(2).size)

        // The sheet: online payment (neither takes it), applied at the pick.
        val payments = openFilter().second
        payments.requireView().findViewById<View>(R.id.tvPaymentMethods).performClick()
        idle()
        val payment = payments.parentFragmentManager.findFragmentByTag("payment_method")!!
        payment.requireView().findViewById<RadioGroup>(R.id.radioGroup).getChildAt(1).performClick()
        idle()
        assertEquals(listOf<String?>(), listed(0))
        assertEquals(View.VISIBLE, search.requireView().findViewById<View>(R.id.tvEmpty).visibility)
    }
}

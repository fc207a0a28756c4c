package ui.search

import android.os.Looper
import android.view.View
import android.widget.RadioGroup
import app.map.SearchFragment
import app.map.SearchMapPresenter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.selbenia.feelqueen.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * B3: on the Search tab, which lists the city's master and salon, the client opens the filter and picks online
 * payment; the search, sent again with that filter, finds no one (neither takes online payment).
 */
@RunWith(RobolectricTestRunner::class)
class FilterSearchTest : BackendTest() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Idles the main looper until [done] holds (the search debounces on real time). */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun anOnlinePaymentPickChangesTheResults() {
        backend.mastersAndASalonInTwoCities("+79991020301")
        val main = backend.openMainScreen()
        idle()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_search
        idle()
        val search = main.supportFragmentManager.findFragmentByTag("search") as SearchFragment
        waitFor { (search.presenter as SearchMapPresenter<*>).allProviders.isNotEmpty() }
        val results = search.requireView().findViewById<View>(R.id.recyclerResults)
        assertEquals(2, search.resultsAdapter!!.itemCount)
        assertEquals(View.VISIBLE, results.visibility)

        search.requireView().findViewById<View>(R.id.btnFilter).performClick()
        idle()
        val sheet = main.supportFragmentManager.findFragmentByTag("search_filter")!!
        sheet.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.view.performClick()
        idle()
        val filter = sheet.childFragmentManager.fragments.first { it is SearchFilterFragment }
        filter.requireView().findViewById<View>(R.id.tvPaymentMethods).performClick()
        idle()
        val payment = filter.parentFragmentManager.findFragmentByTag("payment_method")!!
        payment.requireView().findViewById<RadioGroup>(R.id.radioGroup).getChildAt(1).performClick()
        idle()

        waitFor { results.visibility == View.GONE }
        assertEquals(View.VISIBLE, search.requireView().findViewById<View>(R.id.tvEmpty).visibility)
    }
}

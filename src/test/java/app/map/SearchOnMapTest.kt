package app.map

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.user_profile.SalonProfileActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * A client opens the Search tab of the main screen, which finds the masters and salons of the client's city;
 * the Salons tab lists the salon, the Masters tab the master; the salon's row, then its card, opens its profile.
 */
@RunWith(RobolectricTestRunner::class)
class SearchOnMapTest : BackendTest() {

    @Test
    fun eachTabListsItsKind() {
        val (olga, salon) = backend.mastersAndASalonInTwoCities("+799910202")
        val main = backend.openMainScreen()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_search
        shadowOf(Looper.getMainLooper()).idle()
        val search = main.supportFragmentManager.findFragmentByTag("search") as SearchFragment
        val presenter = search.presenter as SearchMapPresenter<*>
        // the search waits half a second for more input before it asks the server
        backend.waitFor { presenter.allProviders.isNotEmpty() }
        val tabs = search.requireView().findViewById<TabLayout>(R.id.tabLayout)
        val list = search.requireView().findViewById<RecyclerView>(R.id.recyclerResults)
        fun shown(): List<Pair<String, Int>> {
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(search.resultsAdapter!!.itemCount, list.childCount)
            return search.resultsAdapter!!.items.orEmpty().map { it.type to it.id }
        }

        tabs.getTabAt(1)!!.view.performClick()
        assertEquals(listOf("salon" to salon), shown())
        tabs.getTabAt(2)!!.view.performClick()
        assertEquals(listOf("user" to olga), shown())

        // the salon's row opens its short card, and a tap on the card the salon's profile
        tabs.getTabAt(1)!!.view.performClick()
        shown()
        list.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        search.requireView().findViewById<View>(R.id.wrapperMasterDetailsShort).performClick()
        val profile = shadowOf(main).nextStartedActivity
        assertEquals(SalonProfileActivity::class.java.name, profile?.component?.className)
        assertEquals(salon, profile.getIntExtra("salon_id", -1))
    }
}

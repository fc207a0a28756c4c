package app.map

import android.content.Intent
import android.os.Looper
import app.found.FoundProvider
import app.search2.ResultKind
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.search_results.SearchResultsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * B2: the map search opened for masters lists the masters of the client's city, and the salons of that
 * city are found along with them.
 */
@RunWith(RobolectricTestRunner::class)
class SearchOnMapTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    @Test
    fun theSearchListsTheMastersAndSalonsOfTheCity() {
        val (olga, salon) = backend.mastersAndASalonInTwoCities("+799910202")

        val intent = Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity::class.java)
            .putExtra("search_masters_mode", ResultKind.USER.value)
        val screen = Robolectric.buildActivity(SearchResultsActivity::class.java, intent).setup().get()
        val search = screen.supportFragmentManager.findFragmentById(R.id.mainContainer) as SearchFragment
        val presenter = search.presenter as SearchMapPresenter<*>
        // the search waits half a second for more input before it asks the server
        val end = System.currentTimeMillis() + 10000
        while (presenter.allProviders.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }

        assertEquals(listOf(olga), search.resultsAdapter!!.items.orEmpty().map { (it as FoundProvider).id })
        assertEquals(listOf(salon), presenter.salonProviderList.map { it.id })
    }
}

package ui.search

import android.os.Looper
import app.di.AppComponent
import app.domain.location.LocationAddress
import app.map.FilterType
import app.map.SearchFragment
import app.map.SearchMapPresenter
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.domain.entity.search_params.SortBy
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * B3: the client picks a city on the filter screen, then a metro station and the cheapest price segment
 * on the map search's filter bar; the search lists only the master who fits all three.
 */
@RunWith(RobolectricTestRunner::class)
class FilterSearchTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    /** A master in [city] near [station] doing a manicure for [price] (the catalog's is 20). */
    private fun master(phone: String, name: String, city: String, station: Int?, price: Double): Int {
        val id = backend.logIn(phone, name, "Master", master = true)
        val skills = AppComponent.mastersRepository(component)
        val manicure = skills.listMapOverlays().blockingGet().flatMap { it.skills.orEmpty() }.first { it.title == "Manicure" }
        manicure.setPrice(price)
        manicure.state = SkillState.NEW_ATTACHED
        skills.listMapRegions(listOf(manicure)).blockingGet()
        AppComponent.userRepository(component).verifyAccountAddress(LocationAddress().apply {
            this.city = city
            address = "Main street 1"
            lat = "55.76"
            lng = "37.60"
            metroStationId = station
        }).blockingGet()
        return id
    }

    @Test
    fun theSearchListsOnlyTheMasterInTheChosenCityMetroAndPrice() {
        val stations = component.dataRepository().noteService.listNotes("Moscow").blockingGet().flatMap { it.stations.orEmpty() }
        val tverskaya = stations.first { it.title == "Tverskaya" }
        val sokolniki = stations.first { it.title == "Sokolniki" }
        val olga = master("+79991020301", "Olga", "Moscow", tverskaya.id, 15.0)
        master("+79991020302", "Nina", "Moscow", tverskaya.id, 40.0)
        master("+79991020303", "Lena", "Moscow", sokolniki.id, 15.0)
        master("+79991020304", "Vera", "Dubai", null, 15.0)
        backend.logIn("+79991020305", "Anna", "Client")
        val app = RuntimeEnvironment.getApplication() as FQApplication

        val filter = SearchFilterFragment()
        app.fragmentComponent.inject(filter)
        filter.presenter.onViewReady()
        filter.presenter.onCitySelected("Moscow", "Russia")
        filter.presenter.applyFilters(SortBy.RECOMMENDED, 0, 100000, false, 0)

        val map = SearchFragment()
        app.fragmentComponent.inject(map)
        val presenter = map.presenter as SearchMapPresenter<*>
        presenter.setFilters(tverskaya)
        presenter.onItemSelected(FilterType.PRICE1)
        // the search waits half a second for more input before it asks the server
        val end = System.currentTimeMillis() + 10000
        while (presenter.allProviders.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }

        assertEquals(listOf(olga), presenter.userProviderList.map { it.id })
    }
}

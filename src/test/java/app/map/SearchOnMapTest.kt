package app.map

import android.content.Intent
import android.os.Looper
import app.di.AppComponent
import app.domain.location.LocationAddress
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

    private fun address(city: String, lat: String, lng: String) = LocationAddress().apply {
        this.city = city
        this.address = "Main street 1"
        this.lat = lat
        this.lng = lng
    }

    @Test
    fun theSearchListsTheMastersAndSalonsOfTheCity() {
        val olga = backend.logIn("+79991020201", "Olga", "Master", master = true)
        AppComponent.userRepository(component).verifyAccountAddress(address("Moscow", "55.76", "37.60")).blockingGet()
        backend.logIn("+79991020202", "Vera", "Far", master = true)
        AppComponent.userRepository(component).verifyAccountAddress(address("Dubai", "25.20", "55.27")).blockingGet()
        backend.logIn("+79991020203", "Irina", "Admin")
        val salon = component.salonUseCase().salonRepository.createSalon("Rose Salon", "79991020203").blockingGet().id
        AppComponent.salonsRepository(component).createSalonLocation(salon, address("Moscow", "55.75", "37.61")).blockingGet()
        backend.logIn("+79991020204", "Anna", "Client")
        component.dataRepository().settingsService.saveCity("Moscow")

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

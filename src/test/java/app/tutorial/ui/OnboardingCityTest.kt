/*
 * Grants permissions and enables GPS, then builds the tutorial and gives its presenter's geocoder
 * a fixed answer. It then moves to the last page, taps start, and only then feeds a GPS fix. This
 * order matters: the fix is delivered to whatever listener the tap registered. The test finally
 * reads the stored city and country, the tutorial flag and the started intent.
 */
package app.tutorial.ui

import android.Manifest
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.tutorial.TutorialActivity
import com.selbenia.feelqueen.ui.main.MainActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * On the last tutorial page the user taps start; with location and notifications allowed, the first location
 * fix is geocoded into the search city and country, the tutorial counts as shown and the main screen opens.
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingCityTest {

    /**
     * Work scheduled on Rx's io scheduler runs on the calling thread, so the geocoding finishes
     * within the looper idles.
     */
    @Before
    fun runBackgroundWorkInPlace() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @Test
    fun theFirstLocationFixSetsTheCityAndOpensTheMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        // Granted before the tap, so start does not stop to ask for permissions.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        val locations = app.getSystemService(LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val here = Address(Locale.getDefault()).apply { locality = "Kazan"; countryName = "Russia" }
        // The Robolectric geocoder shadow answers any coordinates with this one address.
        shadowOf((tutorial.presenter as TutorialPresenter<*>).geocoder).setFromLocation(listOf(here))

        val pager = tutorial.findViewById<ViewPager>(R.id.viewPager)
        // count - 1 is the index of the last page, where start is shown.
        pager.currentItem = pager.adapter!!.count - 1
        // The one-second idle lets the page change settle before isShown is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val start = tutorial.findViewById<android.view.View>(R.id.btnStart)
        assertTrue(start.isShown)
        start.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The fix is delivered to listeners that the tap registered for GPS.
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 55.79; longitude = 49.12; time = System.currentTimeMillis()
        })
        shadowOf(Looper.getMainLooper()).idle()

        val search = FQApplication.appComponent.searchPrefsManagerProvider.get().prefs
        assertEquals("Kazan", search.getString("search_city", null))
        assertEquals("Russia", search.getString("search_country_details", null))
        assertTrue(FQApplication.appComponent.settingsPrefs().tutorialShowed)
        assertEquals(MainActivity::class.java.name, shadowOf(tutorial).nextStartedActivity?.component?.className)
    }
}

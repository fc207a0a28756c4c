package main

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.found.FoundProvider
import app.ui.adapter.TypedItemAdapter
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.search_results.SearchResultsActivity
import com.selbenia.feelqueen.ui.main.MainActivity
import com.selbenia.feelqueen.ui.main.MainNavigation
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * B1: a client's home screen lists the top masters and salons of the client's city, and "all masters"
 * opens the search results.
 */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    @Test
    fun theHomeScreenListsTheTopMastersAndSalonsOfTheCity() {
        val (olga, salon) = backend.mastersAndASalonInTwoCities("+799910201")
        component.loginPrefsProvider.get().putString("logged_in_user_sex", "queen")

        // as the start opens it (Navigator.openMain)
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("navigate_to", MainNavigation.NOTHING.name)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val home = main.supportFragmentManager.findFragmentByTag("main")!!.requireView()
        fun listed(id: Int) = ((home.findViewById<RecyclerView>(id).adapter as TypedItemAdapter).items.orEmpty())
            .map { (it as FoundProvider).id }
        assertEquals(listOf(olga), listed(R.id.recyclerTopMasters))
        assertEquals(listOf(salon), listed(R.id.recyclerTopSalons))

        // a tap counts only after a moment on screen (taps closer together than 0.7 s are dropped)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        home.findViewById<View>(R.id.btnSeeAllMasters).performClick()
        assertEquals(SearchResultsActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }
}

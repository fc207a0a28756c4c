/*
 * Checks that a review reaches other users. The setup builds two masters and a salon, then has a
 * client book, complete and review a visit with Olga. A separate reader then goes home screen,
 * master profile, rating, reviews list, and each next screen is built from the intent the previous
 * one recorded. The looper is idled by different amounts at each stage, matching the delays each
 * screen needs before its data shows.
 */
package reviews

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.reviews.ReviewsActivity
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
 * Another client taps a master on the home screen, then her rating, and reads what a client wrote after a
 * completed visit.
 */
@RunWith(RobolectricTestRunner::class)
class ReadReviewsTest : BackendTest() {

    /**
     * Reads the component on each access instead of keeping one from construction.
     */
    private val component get() = FQApplication.appComponent

    @Test
    fun theReviewsListShowsWhatAClientWrote() {
        val (master, _) = backend.mastersAndASalonInTwoCities("+79991020801")
        // Olga must be logged in when addService runs as an argument of the next line, since the
        // service is added for the logged-in master.
        backend.logIn("+7999102080101")
        backend.reviewedVisit("+7999102080101", "+7999102080104", backend.addService(master), "2027-01-22 10:00:00", 5, "Lovely nails")
        // A third client reads, so she is neither the reviewer nor the master.
        backend.logIn("+7999102080105", "Mila", "Reader")
        // The reader's search city is Moscow, where Olga works.
        component.dataRepository().settingsService.saveCity("Moscow")

        val main = backend.openMainScreen()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val home = main.supportFragmentManager.findFragmentByTag("main")!!.requireView()
        // Assumes the first top-master row is Olga.
        home.findViewById<RecyclerView>(R.id.recyclerTopMasters).getChildAt(0).performClick()
        val profile = Robolectric.buildActivity(MasterProfileActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // the profile's sections load only past ten seconds after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        profile.findViewById<View>(R.id.containerRating).performClick()
        val screen = Robolectric.buildActivity(ReviewsActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        // Collects every visible row's description; exactly one row, holding the review text, must
        // be shown.
        assertEquals(listOf("Lovely nails"), (0 until list.childCount)
            .map { list.getChildAt(it).findViewById<TextView>(R.id.tvDescription).text.toString() })
    }
}

package portfolio

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.portfolio.model.Portfolio
import app.portfolio.model.PortfolioImage
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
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
 * A client taps a master (with a metro station, services and a review) on the home screen; her profile draws the
 * strip of her two works, and a tap on a work opens the gallery over both.
 */
@RunWith(RobolectricTestRunner::class)
class BrowsePortfolioTest : BackendTest() {

    @Test
    fun theGalleryShowsTheMastersWorks() {
        backend.mastersAndASalonInTwoCities("+79991020901")
        backend.olgaWithMetroServiceAndReview("+79991020901")
        val component = FQApplication.appComponent
        backend.logIn("+7999102090101")
        val works = component.skillMergeTask().portfolioRepository
        for (title in listOf("Spring nails", "French manicure"))
            works.addBookmark(Portfolio(title = title, type = "work", images = listOf(PortfolioImage(bytes = byteArrayOf(1, 2, 3))))).blockingFirst()
        backend.logIn("+7999102090104")

        val main = backend.openMainScreen()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val home = main.supportFragmentManager.findFragmentByTag("main")!!.requireView()
        home.findViewById<RecyclerView>(R.id.recyclerTopMasters).getChildAt(0).performClick()
        val screen = Robolectric.buildActivity(MasterProfileActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // the profile's sections load only past ten seconds after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))

        val strip = screen.findViewById<RecyclerView>(R.id.recyclerPortfolio)
        assertEquals(2, strip.childCount)
        strip.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val gallery = screen.supportFragmentManager.findFragmentByTag("full_size_portfolio") as DialogFragment
        assertEquals("1/2", gallery.requireView().findViewById<TextView>(R.id.tvCurrentPage).text.toString())
    }
}

package portfolio

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.portfolio.model.Portfolio
import app.portfolio.model.PortfolioImage
import app.portfolio.model.PortfolioImageInfo
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.master_gallery_works.MasterGalleryWorksActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/** B9: a client opens a master's gallery and sees a photo of each of the master's works. */
@RunWith(RobolectricTestRunner::class)
class BrowsePortfolioTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    private fun work(title: String) = Portfolio(title = title, type = "work",
        images = listOf(PortfolioImage(bytes = byteArrayOf(1, 2, 3))))

    @Test
    fun theGalleryShowsTheMastersWorks() {
        val master = backend.logIn("+79991020901", "Olga", "Master", master = true)
        val works = component.skillMergeTask().portfolioRepository
        works.addBookmark(work("Spring nails")).blockingFirst()
        works.addBookmark(work("French manicure")).blockingFirst()
        backend.logIn("+79991020902", "Anna", "Client")

        val intent = Intent(RuntimeEnvironment.getApplication(), MasterGalleryWorksActivity::class.java)
            .putExtra("master_id", master)
        val screen = Robolectric.buildActivity(MasterGalleryWorksActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val shown = (screen.findViewById<RecyclerView>(R.id.recycler).adapter as app.ui.adapter.MixedItemAdapter).items.orEmpty()
        assertEquals(2, shown.size)
        assertEquals(true, shown.all { it is PortfolioImageInfo && it.thumbUrl != null })
    }
}

package advertlist

import android.os.Looper
import com.selbenia.feelqueen.FQApplication
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.TestBackend
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** E1: an advert a master has posted shows up in the feed another user opens (the "all" tab, no filter). */
@RunWith(RobolectricTestRunner::class)
class BrowseAdvertFeedTest {

    companion object {
        private val backend = TestBackend()

        @BeforeClass @JvmStatic fun startServer() = backend.start()

        @AfterClass @JvmStatic fun stopServer() = backend.stop()
    }

    @Before
    fun runBackgroundWorkInPlace() = backend.runBackgroundWorkInPlace()

    @Test
    fun theFeedListsAPostedAdvert() {
        val component = FQApplication.appComponent
        val masterId = backend.logIn("+79990004455", "Maria", "Ivanova", master = true)
        component.advertService.createAdvert("discount", null, false, "Minus 20% on pedicure", null, null).blockingGet()

        backend.logIn("+79990004466", "Anna", "Ivanova")
        val feed = AdvertListFragment()
        (RuntimeEnvironment.getApplication() as FQApplication).fragmentComponent.inject(feed)
        feed.presenter.showSelectedPosition(0)
        shadowOf(Looper.getMainLooper()).idle()

        val listed = (feed.presenter as AdvertListPresenter2<*>).adverts
        assertEquals(listOf(masterId), listed.map { it.userId })
        assertEquals("Minus 20% on pedicure", listed[0].text)
    }
}

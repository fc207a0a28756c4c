package advertlist

import android.os.Looper
import com.selbenia.feelqueen.FQApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/** E1: an advert a master has posted shows up in the feed another user opens (the "all" tab, no filter). */
@RunWith(RobolectricTestRunner::class)
class BrowseAdvertFeedTest : BackendTest() {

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

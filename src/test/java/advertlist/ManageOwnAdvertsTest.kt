package advertlist

import android.os.Looper
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.ui.dialogs.options.FQMenuOption
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * E3: a master manages her adverts from the feed's advert menu (AdvertListPresenter2): deactivates and
 * activates one (PUT adverts/{id}), raises the older one above the newer (POST adverts/{id}/up) and deletes
 * one (DELETE adverts/{id}); the server's list of her adverts follows each step.
 */
@RunWith(RobolectricTestRunner::class)
class ManageOwnAdvertsTest : BackendTest() {

    @Test
    fun deactivatesActivatesRaisesAndDeletesAnAdvert() {
        val component = FQApplication.appComponent
        val masterId = backend.logIn("+79991030501", "Maria", "Petrova", master = true)
        val adverts = component.advertService
        val older = adverts.createAdvert("discount", null, false, "Minus 10% on manicure", null, null).blockingGet()
        val newer = adverts.createAdvert("discount", null, false, "Minus 15% on pedicure", null, null).blockingGet()
        fun held() = adverts.searchAdvertsPaged(null, null, true, false, null, null, null, masterId, null, 20, 1).blockingGet()

        val feed = AdvertListFragment()
        (RuntimeEnvironment.getApplication() as FQApplication).fragmentComponent.inject(feed)
        val presenter = feed.presenter
        fun choose(advert: app.advert.Advert, option: FQMenuOption) {
            presenter.removeAdvert(advert)
            presenter.showMenu(option)
            shadowOf(Looper.getMainLooper()).idle()
        }

        choose(older, FQMenuOption.DEACTIVATE)
        assertEquals(2, held().single { it.id == older.id }.statusId)
        choose(older, FQMenuOption.ACTIVATE)
        assertEquals(1, held().single { it.id == older.id }.statusId)

        assertEquals(listOf(newer.id, older.id), held().map { it.id })
        presenter.openDetails(older)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(older.id, newer.id), held().map { it.id })

        choose(newer, FQMenuOption.DELETE)
        assertEquals(listOf(older.id), held().map { it.id })
    }
}

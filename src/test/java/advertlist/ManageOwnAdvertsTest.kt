package advertlist

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.advert_new.NewAdvertActivity
import com.selbenia.feelqueen.ui.dialogs.options.FQMenuOption
import com.selbenia.feelqueen.ui.main.MainActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.BackendTest

/**
 * A master manages her adverts from the Feed tab: the settings icon of her advert opens its menu, where she
 * deactivates and activates one (PUT adverts/{id}) and deletes one (DELETE adverts/{id}); the "up" icon raises
 * the older one above the newer (POST adverts/{id}/up). The server's list of her adverts follows each step.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h2400dp") // a screen tall enough to lay out every advert
class ManageOwnAdvertsTest : BackendTest() {

    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @After
    fun realTimers() = RxJavaPlugins.setComputationSchedulerHandler(null)

    /** The main screen on its Feed tab, and the feed's list. */
    private fun openFeed(): Pair<MainActivity, RecyclerView> {
        val main = backend.openMainScreen()
        idle()
        RxJavaPlugins.setComputationSchedulerHandler { AndroidSchedulers.mainThread() }
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_adverts
        idle()
        val feed = main.supportFragmentManager.findFragmentByTag("adverts") as AdvertListFragment
        return main to feed.requireView().findViewById(R.id.recycler)
    }

    @Test
    fun deactivatesActivatesRaisesAndDeletesAnAdvert() {
        val component = FQApplication.appComponent
        val masterId = backend.logIn("+79991030501", "Maria", "Petrova", master = true)
        val adverts = component.advertService
        val older = adverts.createAdvert("discount", null, false, "Minus 10% on manicure", null, null).blockingGet()
        val newer = adverts.createAdvert("discount", null, false, "Minus 15% on pedicure", null, null).blockingGet()
        fun held() = adverts.searchAdvertsPaged(null, null, true, false, null, null, null, masterId, null, 20, 1).blockingGet()

        val (main, list) = openFeed()
        fun row(text: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvDescription)?.text?.toString() == text }
        fun choose(text: String, option: FQMenuOption) {
            row(text).findViewById<View>(R.id.btnSettings).performClick()
            idle()
            backend.pickOption(main.supportFragmentManager, option).dismiss()
            idle()
        }

        choose("Minus 10% on manicure", FQMenuOption.DEACTIVATE)
        assertEquals(2, held().single { it.id == older.id }.statusId)
        choose("Minus 10% on manicure", FQMenuOption.ACTIVATE)
        assertEquals(1, held().single { it.id == older.id }.statusId)

        assertEquals(listOf(newer.id, older.id), held().map { it.id })
        row("Minus 10% on manicure").findViewById<View>(R.id.imageUp).performClick()
        idle()
        assertEquals(listOf(older.id, newer.id), held().map { it.id })

        choose("Minus 15% on pedicure", FQMenuOption.DELETE)
        assertEquals(listOf(older.id), held().map { it.id })
    }

    @Test
    fun editsAnAdvertOfATypeNotOfferedToHer() {
        // openMainScreen leaves her working at the client's, not at home, so "free time" is not among her types.
        backend.logIn("+79991030502", "Olga", "Smirnova", master = true)
        FQApplication.appComponent.advertService
            .createAdvert("free_time", "2030-05-20 10:00:00", false, "Free window on Monday", null, null).blockingGet()

        val (main, list) = openFeed()
        list.getChildAt(0).findViewById<View>(R.id.btnSettings).performClick()
        idle()
        backend.pickOption(main.supportFragmentManager, FQMenuOption.EDIT)
        val edit = Robolectric.buildActivity(NewAdvertActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()

        // The form opens in edit mode with the advert's text.
        assertEquals("Free window on Monday", edit.findViewById<EditText>(R.id.editDescription).text.toString())
        assertEquals(edit.getString(R.string.edit_advert_title), edit.findViewById<TextView>(R.id.tvTitle).text.toString())
    }
}

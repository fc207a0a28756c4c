/*
 * The test drives the advert flow end to end under Robolectric, logging a master in through the
 * BackendTest backend and opening the main screen. Robolectric records started activities but does
 * not launch them, so each screen (the form, then the skill picker) is built from the intent its
 * caller started, and its result is handed back with receiveResult. The idle helper advances the
 * main looper's clock so that posted and delayed work runs. Rx computation work is sent to the
 * main thread once the main screen is up and is reset in the @After hook. The assertions read the
 * feed's laid-out rows and the advert the service returns for the user.
 */
package advert

import advertlist.AdvertListFragment
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.advert.AdvertOption
import com.selbenia.feelqueen.ui.activities.advert_new.NewAdvertActivity
import com.selbenia.feelqueen.ui.activities.select_skills.SelectSkillsActivity
import com.selbenia.feelqueen.ui.dialogs.options.FQMenuOption
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.BackendTest

/**
 * A master taps "add" on the Feed tab, fills the advert form (photo, type, text, one of her services picked from
 * "Add skills"), sends it and confirms the success message; back on the feed, the new advert shows. She then edits
 * its text from its menu; the server's advert holds the picked service.
 */
@RunWith(RobolectricTestRunner::class)
class CreateAdvertTest : BackendTest() {

    /**
     * Moves the paused main looper's clock forward by seconds (1 by default) and runs every task
     * due by then; without it, posted and delayed work never runs.
     */
    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Removes the computation-scheduler handler set during the test, so later tests in the same
     * process get Rx's own scheduler back.
     */
    @After
    fun realTimers() = RxJavaPlugins.setComputationSchedulerHandler(null)

    /**
     * Searches the subtree depth-first, in child order, and returns the first TextView whose whole
     * text equals text, or null. The match is exact, so "Barber" finds a label reading "Barber"
     * but not one reading "Barber's chair". A dialog's decor view or a list row can serve as the
     * root.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    @Test
    fun aNewAdvertShowsInTheFeedAfterSaving() {
        val userId = backend.logIn("+79990003344", "Maria", "Ivanova", master = true)
        val main = backend.openMainScreen()
        idle()
        // From here on, computation-scheduler work is posted to the main thread, so timers and
        // delays in the screens move only when idle advances the looper.
        RxJavaPlugins.setComputationSchedulerHandler { AndroidSchedulers.mainThread() }
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_adverts
        idle()
        // The cast fails here if nothing, or some other fragment, is held under the tag "adverts".
        val feed = main.supportFragmentManager.findFragmentByTag("adverts") as AdvertListFragment
        feed.requireView().findViewById<View>(R.id.imageAdd).performClick()
        // The intent is kept for two uses: building the form from it, and later routing the form's
        // result back to the main screen.
        val started = shadowOf(main).nextStartedActivityForResult

        // setup takes the activity through create, start and resume, so its views and presenter
        // are ready before the form is filled.
        val form = Robolectric.buildActivity(NewAdvertActivity::class.java, started.intent).setup().get()
        idle()
        // Gives the form a 2x2 bitmap and four bytes in place of a picked photo.
        form.onImageReady(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), byteArrayOf(1, 2, 3, 4))
        // The type is chosen by its position in the presenter's advertTypes; if DISCOUNT is not
        // offered, indexOf passes -1.
        form.onOptionSelected(form.presenter.getState().advertTypes.indexOf(AdvertOption.DISCOUNT))
        // The surrounding spaces check trimming: the feed later has to show the text without them.
        form.findViewById<EditText>(R.id.editDescription).setText("  Minus 20% on manicure this week  ")
        // Her service (openMainScreen gives her the catalog's last, Barber's "Men's haircut") is ticked in the picker.
        backend.waitFor { form.presenter.getState().categories.isNotEmpty() }
        // "Add skills" starts the picker for a result, so it is built from the recorded intent in
        // the same way as the form.
        form.findViewById<View>(R.id.btnAddSkills).performClick()
        val pick = shadowOf(form).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(SelectSkillsActivity::class.java, pick.intent).setup().get()
        idle()
        val rows = picker.findViewById<RecyclerView>(R.id.recyclerSkills)
        // Only rows that are laid out count, so a title that is scrolled away or not shown gives
        // null rather than a row.
        fun row(title: String) = (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { it.withText(title) != null }
        // When the service row is not shown, its category's row is tapped first, and the next idle
        // lays out the new rows before the lookup is repeated.
        if (row("Men's haircut") == null) row("Barber")!!.performClick()
        idle()
        // The tap goes to the checkbox inside the row, not to the row itself.
        row("Men's haircut")!!.findViewById<View>(R.id.checkbox).performClick()
        picker.findViewById<View>(R.id.btnApply).performClick()
        // Returns the picker's result code and intent to the form, as the system would when the
        // picker closes.
        shadowOf(form).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
        idle()
        form.findViewById<View>(R.id.btnCreateAd).performClick()
        idle()
        // Taps the newest dialog's view labelled with the OK string; either !! fails if no dialog
        // or no such view is there.
        ShadowDialog.getLatestDialog().window!!.decorView.withText(form.getString(R.string.generic_ok_action))!!.performClick()
        idle()
        // The form's result goes back to the main screen under the intent it was started with.
        shadowOf(main).receiveResult(started.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        idle()

        val list = feed.requireView().findViewById<RecyclerView>(R.id.recycler)
        // Rows without tvDescription are dropped by mapNotNull, so only advert rows are compared.
        val shown = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tvDescription)?.text?.toString() }
        // Exactly one row is expected, and its text has the form's padding removed.
        assertEquals(listOf("Minus 20% on manicure this week"), shown)

        // Edited from its menu, the discount (which has no date) is saved with no date rather than an empty one.
        list.getChildAt(0).findViewById<View>(R.id.btnSettings).performClick()
        idle()
        backend.pickOption(main.supportFragmentManager, FQMenuOption.EDIT)
        // The edit screen is started without a result, so it is taken with nextStartedActivity,
        // not nextStartedActivityForResult.
        val edit = Robolectric.buildActivity(NewAdvertActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        edit.findViewById<EditText>(R.id.editDescription).setText("Minus 25% on manicure this week")
        idle()
        edit.findViewById<View>(R.id.btnCreateAd).performClick()
        idle()
        // single fails unless the service returns exactly one advert, so the edit has to change
        // the existing advert rather than add a second one.
        val held = FQApplication.appComponent.advertService.searchAdvertsPaged(null, null, true, false, null, null, null, userId, null, 20, 1)
            .blockingGet().single()
        assertEquals("Minus 25% on manicure this week", held.text)
        assertNull(held.date)
        // orEmpty makes a null skills list fail on its contents instead of throwing.
        assertEquals(listOf("Men's haircut"), held.skills.orEmpty().map { it.title })
    }
}

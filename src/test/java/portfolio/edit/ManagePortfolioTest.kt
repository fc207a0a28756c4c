/*
 * Plays a master's portfolio editing end to end through activities built by hand. Each started
 * intent is taken from the shadow, the next activity is built from it, and that activity's result
 * is fed back with receiveResult, since activities built separately are not linked to each other.
 * The helpers chain in the order the app needs. The add button opens the image source sheet, and
 * its gallery button opens the work form. pickAndCrop answers the gallery and crop requests,
 * pickTags answers the tag picker, and close returns the form's result to the grid. After each
 * phase onServer reads the master's works from the backend.
 */
package portfolio.edit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponent
import app.dialogs.SelectImageFragment
import app.panels.MasterProfileFragment
import app.portfolio.model.Portfolio
import app.skills.model.Skill
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import com.selbenia.feelqueen.ui.activities.crop_image.CropImageActivity
import com.selbenia.feelqueen.ui.activities.portfolio_list_view.PortfolioListViewActivity
import com.selbenia.feelqueen.ui.activities.portfolio_new.NewPortfolioActivity
import com.selbenia.feelqueen.ui.activities.select_skills.SelectSkillsActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import portfolio.ui.MasterPortfolioFragment
import start.BackendTest

/**
 * A master with no works opens her portfolio from the Profile tab, adds two works there (a photo from the
 * gallery, cropped, a tag picked from her services and a title each), opens one again, renames it and swaps its tag
 * for another, and opens the other and removes it; the server holds what each step left.
 */
@RunWith(RobolectricTestRunner::class)
class ManagePortfolioTest : BackendTest() {

    /**
     * Advances the looper clock; the test passes 11 after opening the main screen so its
     * longer-delayed work runs too.
     */
    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Reads the works of the given master id through listPinnedBookmarks, blocking on the first
     * emission.
     */
    private fun onServer(master: Int): List<Portfolio> =
        FQApplication.appComponent.skillMergeTask().fqRepository.listPinnedBookmarks(master).blockingFirst()

    /** The form [activity] opened the gallery: an image is picked there and cropped. */
    private fun pickAndCrop(activity: Activity) {
        // The form's gallery request; this same intent is answered below, so the form can match
        // the reply to its request.
        val gallery = shadowOf(activity).nextStartedActivity
        val picked = File(activity.cacheDir, "picked.png")
        // A real 300 by 300 PNG is written to the cache dir, so the form and the crop screen are
        // given a file they can decode.
        picked.outputStream().use { Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // Answering the gallery makes the form start the crop screen, taken here as the next
        // started intent.
        val cropIntent = shadowOf(activity).nextStartedActivity
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, cropIntent).setup().get()
        crop.findViewById<View>(R.id.btnCrop).performClick()
        idle()
        // The crop activity's own result code and intent are handed back to the form under the
        // crop intent.
        shadowOf(activity).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        idle()
    }

    /** The grid's [view] is tapped; the work form it opens is set up. */
    private fun openForm(grid: PortfolioListViewActivity, view: View): Pair<Intent, NewPortfolioActivity> {
        // Blocks the test thread for real time, which looper idling does not advance; every
        // openForm call pays it.
        Thread.sleep(1100) // the grid's taps pass once a second
        view.performClick()
        idle()
        // The intent is returned with the built form so close can answer the grid under it.
        val intent = shadowOf(grid).nextStartedActivity
        return intent to Robolectric.buildActivity(NewPortfolioActivity::class.java, intent).setup().get().also { idle() }
    }

    /** The form is closed; its result goes back to the grid. */
    private fun close(grid: PortfolioListViewActivity, opened: Pair<Intent, NewPortfolioActivity>) {
        // The form must have finished itself after save or remove, or there is no result to pass
        // back.
        assertTrue(opened.second.isFinishing)
        shadowOf(grid).receiveResult(opened.first, shadowOf(opened.second).resultCode, shadowOf(opened.second).resultIntent)
        // Lets the grid handle the form's result before the next step.
        idle()
    }

    /**
     * Collects the text of every TextView under view, depth first, so a row or container can be
     * matched by any label inside it.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The form's tags button opens the picker, which lists her services in their groups ([group] opened): [untick],
     * ticked there as the work's tag, is unticked, [tick] is ticked, and the pick is applied.
     */
    private fun pickTags(form: NewPortfolioActivity, group: String, tick: Skill, untick: Skill? = null) {
        // Taps the first visible one of the two tag buttons; first fails the test if neither is
        // shown.
        listOf(R.id.btnAddTags, R.id.btnEditTags).map { form.findViewById<View>(it) }.first { it.visibility == View.VISIBLE }.performClick()
        idle()
        val pick = shadowOf(form).nextStartedActivity
        val picker = Robolectric.buildActivity(SelectSkillsActivity::class.java, pick).setup().get()
        idle()
        val rows = picker.findViewById<RecyclerView>(R.id.recyclerSkills)
        // Only laid-out children are searched, so a group's services are found only once that
        // group is opened.
        fun row(title: String) = (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { title in texts(it) }
        // The group row is tapped only when the wanted service is not yet shown, so a group that
        // is already open is left as it is.
        if (row(tick.titleOrEmpty) == null) row(group)!!.performClick()
        idle()
        untick?.let {
            // The old tag must arrive ticked; tapping its checkbox then unticks it.
            assertTrue((row(it.titleOrEmpty)!!.findViewById<View>(R.id.checkbox) as Checkable).isChecked)
            row(it.titleOrEmpty)!!.findViewById<View>(R.id.checkbox).performClick()
        }
        row(tick.titleOrEmpty)!!.findViewById<View>(R.id.checkbox).performClick()
        // Apply sets the picker's result, which is passed back to the form under the pick intent.
        picker.findViewById<View>(R.id.btnApply).performClick()
        shadowOf(form).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
    }

    private fun addWork(grid: PortfolioListViewActivity, fragment: MasterPortfolioFragment, title: String, group: String, tag: Skill) {
        // single fails the test unless exactly one of the empty-portfolio panel and the add button
        // is visible.
        val add = listOf(R.id.panelAddFirstPortfolio, R.id.btnAddPortfolio).map { grid.findViewById<View>(it) }
            .single { it.visibility == View.VISIBLE }
        add.performClick()
        idle()
        // The add tap shows the image source sheet, found by its tag in the portfolio fragment's
        // parent fragment manager; its gallery button starts the form from the grid.
        val source = fragment.parentFragmentManager.findFragmentByTag("select_image") as SelectImageFragment
        val opened = openForm(grid, source.requireView().findViewById(R.id.btnLoadFromGallery))
        val form = opened.second
        pickAndCrop(form)
        // Each new work gets one tag from the named group, and the title is typed after the image
        // and tag steps, before saving.
        pickTags(form, group, tag)
        form.findViewById<EditText>(R.id.etTitle).setText(title)
        form.findViewById<View>(R.id.btnSave).performClick()
        idle()
        close(grid, opened)
    }

    @Test
    fun aMasterAddsTwoWorksEditsOneAndDeletesOne() {
        val master = backend.logIn("+79991040301", "Olga", "Master", master = true)
        val component = FQApplication.appComponent
        // her services: the catalog's first group's three
        val group = AppComponent.mastersRepository(component).listMapOverlays().blockingGet().first()
        // Destructuring into three names throws if the group holds fewer than three services.
        val (nails, brows, styling) = group.skills!!.take(3)
        // Setting each state to NEW_ATTACHED before listMapRegions gives these three services to
        // the logged-in master, so the picker lists them as hers.
        AppComponent.mastersRepository(component).listMapRegions(listOf(nails, brows, styling).onEach { it.state = SkillState.NEW_ATTACHED })
            .blockingGet()
        component.loginPrefsProvider.get().putString("logged_in_user_sex", "queen")
        val main = backend.openMainScreen()
        // Granted before any tap, so opening the gallery does not stop at a permission request.
        shadowOf(main.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        idle(11)
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_profile
        idle()
        val profile = main.supportFragmentManager.findFragmentByTag("profile_master") as MasterProfileFragment
        val portfolioButton = profile.requireView().findViewById<View>(R.id.btnSeeAllPortfolio)
        assertEquals(View.VISIBLE, portfolioButton.visibility)
        // Drains the intents started so far, so the next one taken is the portfolio grid's.
        while (shadowOf(main).nextStartedActivity != null) Unit
        portfolioButton.performClick()
        val grid = Robolectric.buildActivity(PortfolioListViewActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        val fragment = grid.supportFragmentManager.fragments.filterIsInstance<MasterPortfolioFragment>().single()

        addWork(grid, fragment, "Spring nails", group.titleOrEmpty, nails)
        addWork(grid, fragment, "Summer brows", group.titleOrEmpty, brows)
        val added = onServer(master)
        assertEquals(setOf("Spring nails", "Summer brows"), added.map { it.title }.toSet())
        // One image per work, from the single cropped picture.
        assertEquals(listOf(1, 1), added.map { it.images!!.size })
        // Tag ids are compared as a set of one-id lists, so the order in which the works were
        // stored does not matter.
        assertEquals(setOf(listOf(nails.id), listOf(brows.id)), added.map { w -> w.tags!!.map { it.id } }.toSet())

        // the grid shows the newest work first: the brows, then the nails
        val works = grid.findViewById<RecyclerView>(R.id.recyclerPortfolios)
        // Child 1 is the older work, the nails, given the newest-first order.
        val edit = openForm(grid, works.getChildAt(1))
        assertEquals("Spring nails", edit.second.findViewById<EditText>(R.id.etTitle).text.toString())
        edit.second.findViewById<EditText>(R.id.etTitle).setText("Autumn nails")
        // its tag shows, and is swapped in the picker for another of her services
        assertTrue(nails.titleOrEmpty in texts(edit.second.findViewById(R.id.containerSkills)))
        // Nails must arrive ticked. It is unticked and styling is ticked, so the work ends with
        // styling as its only tag.
        pickTags(edit.second, group.titleOrEmpty, styling, nails)
        edit.second.findViewById<View>(R.id.btnSave).performClick()
        idle()
        close(grid, edit)
        assertEquals(setOf("Autumn nails", "Summer brows"), onServer(master).map { it.title }.toSet())
        // The renamed work holds exactly one tag, styling's id.
        assertEquals(listOf(styling.id), onServer(master).single { it.title == "Autumn nails" }.tags!!.map { it.id })

        // Child 0 is the brows, the newest work; removing it leaves only the renamed nails.
        val delete = openForm(grid, works.getChildAt(0))
        assertEquals(View.VISIBLE, delete.second.findViewById<View>(R.id.btnRemove).visibility)
        delete.second.findViewById<View>(R.id.btnRemove).performClick()
        idle()
        close(grid, delete)
        // Compared as a list, since a single work is left.
        assertEquals(listOf("Autumn nails"), onServer(master).map { it.title })
    }
}

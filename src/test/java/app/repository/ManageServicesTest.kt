package app.repository

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponent
import app.panels.MasterProfileFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.add_custom_skill.AddCustomSkillActivity
import com.selbenia.feelqueen.ui.activities.service_provider_categories.ServiceProviderCategoriesActivity
import com.selbenia.feelqueen.ui.activities.skills_edit.EditSkillsActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import skill.edit.SkillDetailsDialog
import start.BackendTest

/**
 * G1: a master opens Services on the Profile tab, which lists her one service, and edits them: in the editor she
 * adds a service of her own (the own-services group opens the custom service form), ticks a catalog service and
 * gives it a price and a duration, and saves; her Services then list the three at her prices, and the server holds
 * both with those prices. The editor opened again shows the priced one attached: its Remove takes it off the server.
 */
@RunWith(RobolectricTestRunner::class)
class ManageServicesTest : BackendTest() {

    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The laid-out row of [list] that shows [text]. */
    private fun row(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in texts(it) } ?: throw AssertionError("$text: no such row in ${texts(list)}")

    /** The texts of the Services screen's list, laid out at a phone's size. */
    private fun shown(services: ServiceProviderCategoriesActivity): List<String> {
        val list = services.findViewById<RecyclerView>(R.id.recycler)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        return texts(list)
    }

    /** Opens the editor from the Services screen: its intent and the editor. */
    private fun openEditor(services: ServiceProviderCategoriesActivity): Pair<Intent, EditSkillsActivity> {
        listOf(R.id.imageEdit, R.id.btnAddSkills).map { services.findViewById<View>(it) }.first { it.visibility == View.VISIBLE }.performClick()
        val intent = shadowOf(services).nextStartedActivity
        return intent to Robolectric.buildActivity(EditSkillsActivity::class.java, intent).setup().get().also { idle() }
    }

    /** Opens the catalog group [group] in the editor's [list], ticks its service [title] if [tick], and opens its details. */
    private fun details(editor: EditSkillsActivity, list: RecyclerView, group: String, title: String, tick: Boolean): View {
        list.scrollToPosition(0)
        idle()
        row(list, group).performClick()
        idle()
        if (tick) row(list, title).performClick()
        idle()
        row(list, title).findViewById<View>(R.id.imageEdit).performClick()
        idle()
        return editor.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<SkillDetailsDialog>().single().requireView()
    }

    @Test
    fun aMasterPricesACatalogServiceAndAddsHerOwn() {
        val master = backend.logIn("+79990006101", "Olga", "Master", master = true)
        val component = FQApplication.appComponent
        val users = AppComponent.userRepository(component)
        val skill = AppComponent.mastersRepository(component).listMapOverlays().blockingGet().first().skills!!.first()
        component.loginPrefsProvider.get().putString("logged_in_user_sex", "queen")
        val main = backend.openMainScreen()
        idle(11)
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_profile
        idle()
        val profile = main.supportFragmentManager.findFragmentByTag("profile_master") as MasterProfileFragment
        while (shadowOf(main).nextStartedActivity != null) Unit
        row(profile.requireView().findViewById(R.id.recyclerSections), main.getString(R.string.master_profile_section_services_title)).performClick()
        idle()
        val services = Robolectric.buildActivity(ServiceProviderCategoriesActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        // her Services list what she offers (the start gave her the catalog's last service), not the whole catalog
        assertTrue(shown(services).toString(), "Men's haircut" in shown(services) && skill.titleOrEmpty !in shown(services))
        val (editorIntent, editor) = openEditor(services)
        val list = editor.findViewById<RecyclerView>(R.id.recyclerSkills)

        // own service: the own-services group (the last) opens the form
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        idle()
        row(list, main.getString(R.string.register_salon_skills_unique_skills_label)).performClick()
        idle()
        val formIntent = shadowOf(editor).nextStartedActivity
        val form = Robolectric.buildActivity(AddCustomSkillActivity::class.java, formIntent).setup().get()
        idle()
        form.findViewById<EditText>(R.id.editSkillTitle).setText("Brows")
        form.findViewById<EditText>(R.id.editPrice).setText("1200")
        form.findViewById<EditText>(R.id.editDuration).setText("30")
        form.findViewById<View>(R.id.btnSave).performClick()
        idle()
        shadowOf(editor).receiveResult(formIntent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        idle()

        // catalog service: open its group, tick it, give it a price and a duration
        val group = AppComponent.mastersRepository(component).listMapOverlays().blockingGet().first().titleOrEmpty
        val details = details(editor, list, group, skill.titleOrEmpty, tick = true)
        details.findViewById<EditText>(R.id.editPrice).setText("2750")
        details.findViewById<EditText>(R.id.editDuration).setText("45")
        listOf(R.id.btnAdd, R.id.btnSave).map { details.findViewById<View>(it) }.first { it.visibility == View.VISIBLE }.performClick()
        idle()
        editor.findViewById<View>(R.id.btnSaveChanges).performClick()
        idle()
        shadowOf(services).receiveResult(editorIntent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        idle()
        // back on her Services: her priced service, her own one and the first, not the catalog's others
        val after = shown(services)
        assertTrue(after.toString(), listOf(skill.titleOrEmpty, "Brows", "Men's haircut").all { it in after } &&
            after.any { it.filter(Char::isLetterOrDigit) == "2750Br" } && "Manicure" !in after)

        val attached = users.listAccountGroups(master).blockingGet().single { it.id == skill.id }
        assertEquals(2750.0, attached.getPrice(), 0.001)
        assertEquals(45, attached.getDuration())
        val custom = users.getCustomSkills(master).blockingGet()
        assertEquals(listOf("Brows"), custom.map { it.title })
        assertEquals(1200.0, custom[0].getPrice(), 0.001)

        // the editor again: the priced service is hers at 2750, and its Remove takes it off the server
        val (againIntent, again) = openEditor(services)
        val removal = details(again, again.findViewById(R.id.recyclerSkills), group, skill.titleOrEmpty, tick = false)
        assertEquals("2750", removal.findViewById<EditText>(R.id.editPrice).text.toString().substringBefore('.'))
        removal.findViewById<View>(R.id.btnRemove).performClick()
        idle()
        again.findViewById<View>(R.id.btnSaveChanges).performClick()
        idle()
        shadowOf(services).receiveResult(againIntent, shadowOf(again).resultCode, shadowOf(again).resultIntent)
        idle()
        assertTrue(users.listAccountGroups(master).blockingGet().none { it.id == skill.id })
        assertTrue(shown(services).toString(), skill.titleOrEmpty !in shown(services) && "Men's haircut" in shown(services))
    }
}

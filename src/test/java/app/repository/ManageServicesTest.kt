package app.repository

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponent
import app.panels.MasterProfileFragment
import app.profile.SalonProfileFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.add_custom_skill.AddCustomSkillActivity
import com.selbenia.feelqueen.ui.activities.service_provider_categories.ServiceProviderCategoriesActivity
import com.selbenia.feelqueen.ui.activities.skills_edit.EditSkillsActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import skill.edit.SkillDetailsDialog
import start.BackendTest

/**
 * A master opens Services on the Profile tab, which lists her one service, and edits them: in the editor she
 * ticks a catalog service and gives it a price and a duration, adds two services of her own (the own-services group
 * opens the custom service form), and saves; her Services then list them at her prices, and the server holds them.
 * The editor opened again shows the priced one attached and her own two: she changes one's price in its form, removes
 * the other there, and the priced one by its Remove. A salon admin, from her salon's profile, adds two of her own and
 * changes one in their form; in the editor opened again she removes the other and saves a catalog service at the
 * salon's price.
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

    /** The main screen as the start opens it for the user logged in, on its Profile tab: the screen and the tab's [tag] fragment. */
    private fun <F : Fragment> profileTab(tag: String): Pair<Activity, F> {
        val main = backend.openMainScreen()
        idle(11)
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_profile
        idle()
        while (shadowOf(main).nextStartedActivity != null) Unit
        @Suppress("UNCHECKED_CAST")
        return main to main.supportFragmentManager.findFragmentByTag(tag) as F
    }

    /** Taps Services on the Profile tab's [profile] on [main]. */
    private fun tapServices(main: Activity, profile: Fragment) {
        row(profile.requireView().findViewById(R.id.recyclerSections), main.getString(R.string.master_profile_section_services_title)).performClick()
        idle()
    }

    /** Her Services, opened from the Profile tab's [profile] on [main]. */
    private fun openServices(main: Activity, profile: MasterProfileFragment): ServiceProviderCategoriesActivity {
        tapServices(main, profile)
        return Robolectric.buildActivity(ServiceProviderCategoriesActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            .also { idle() }
    }

    /** The services editor [caller] started: its intent and the editor. */
    private fun startedEditor(caller: Activity): Pair<Intent, EditSkillsActivity> {
        val intent = shadowOf(caller).nextStartedActivity
        return intent to Robolectric.buildActivity(EditSkillsActivity::class.java, intent).setup().get().also { idle() }
    }

    /** The services editor, opened by Services on the salon's profile [profile] on [main]: its intent and the editor. */
    private fun openSalonEditor(main: Activity, profile: SalonProfileFragment): Pair<Intent, EditSkillsActivity> {
        tapServices(main, profile)
        return startedEditor(main)
    }

    /** The texts of the Services screen's list, laid out at a phone's size. */
    private fun shown(services: ServiceProviderCategoriesActivity): List<String> = shown(services.findViewById<RecyclerView>(R.id.recycler))

    /** The texts of [list], laid out at a phone's size. */
    private fun shown(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        return texts(list)
    }

    /** The custom service form [intent] opens, where [act] is done; its result goes back to [editor]. */
    private fun form(editor: EditSkillsActivity, intent: Intent, act: AddCustomSkillActivity.() -> Unit) {
        val form = Robolectric.buildActivity(AddCustomSkillActivity::class.java, intent).setup().get()
        idle()
        form.act()
        idle()
        shadowOf(editor).receiveResult(intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        idle()
    }

    /** The end of [editor]'s list: the own-services group, the last. */
    private fun ownGroup(editor: EditSkillsActivity): RecyclerView = editor.findViewById<RecyclerView>(R.id.recyclerSkills).also {
        it.scrollToPosition(it.adapter!!.itemCount - 1)
        idle()
    }

    /** Adds a service of one's own in [editor]: the own-services group's header opens the form, filled and saved. */
    private fun addOwn(editor: EditSkillsActivity, title: String, price: String) {
        row(ownGroup(editor), editor.getString(R.string.register_salon_skills_unique_skills_label)).performClick()
        idle()
        form(editor, shadowOf(editor).nextStartedActivity) {
            findViewById<EditText>(R.id.editSkillTitle).setText(title)
            // a decimal point typed first stays as typed
            findViewById<EditText>(R.id.editPrice).setText(".")
            assertEquals(".", findViewById<EditText>(R.id.editPrice).text.toString())
            findViewById<EditText>(R.id.editPrice).setText(price)
            findViewById<EditText>(R.id.editDuration).setText("30")
            findViewById<View>(R.id.btnSave).performClick()
        }
    }

    /** Changes the own service [title] in [editor] to [price] in its form, or removes it there when [price] is null. */
    private fun changeOwn(editor: EditSkillsActivity, title: String, price: String?) {
        row(ownGroup(editor), title).findViewById<View>(R.id.imageEdit).performClick()
        idle()
        form(editor, shadowOf(editor).nextStartedActivity) {
            assertEquals(title, findViewById<EditText>(R.id.editSkillTitle).text.toString())
            if (price != null) findViewById<EditText>(R.id.editPrice).setText(price)
            findViewById<View>(if (price == null) R.id.btnRemove else R.id.btnUpdate).performClick()
        }
    }

    /** Opens the editor from the Services screen: its intent and the editor. */
    private fun openEditor(services: ServiceProviderCategoriesActivity): Pair<Intent, EditSkillsActivity> {
        listOf(R.id.imageEdit, R.id.btnAddSkills).map { services.findViewById<View>(it) }.first { it.visibility == View.VISIBLE }.performClick()
        return startedEditor(services)
    }

    /** Opens the catalog group [group] in [editor], ticks its service [title] if [tick], and opens its details. */
    private fun details(editor: EditSkillsActivity, group: String, title: String, tick: Boolean): View {
        val list = editor.findViewById<RecyclerView>(R.id.recyclerSkills)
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

    /** Gives the catalog service of [details] [price] and 45 minutes. */
    private fun price(details: View, price: String) {
        details.findViewById<EditText>(R.id.editPrice).setText(price)
        details.findViewById<EditText>(R.id.editDuration).setText("45")
        listOf(R.id.btnAdd, R.id.btnSave).map { details.findViewById<View>(it) }.first { it.visibility == View.VISIBLE }.performClick()
        idle()
    }

    /** Saves the changes in [editor], opened by [intent]; they go back to [caller]. */
    private fun save(editor: EditSkillsActivity, intent: Intent, caller: Activity) {
        editor.findViewById<View>(R.id.btnSaveChanges).performClick()
        idle()
        shadowOf(caller).receiveResult(intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        idle()
    }

    @Test
    fun aMasterAndASalonPriceCatalogServicesAndManageTheirOwn() {
        val master = backend.logIn("+79990006101", "Olga", "Master", master = true)
        val component = FQApplication.appComponent
        val users = AppComponent.userRepository(component)
        val catalogs = AppComponent.mastersRepository(component).listMapOverlays().blockingGet()
        val catalog = catalogs.first()
        val skill = catalog.skills!!.first()
        component.loginPrefsProvider.get().putString("logged_in_user_sex", "queen")
        val (main, profile) = profileTab<MasterProfileFragment>("profile_master")
        val services = openServices(main, profile)
        // her Services list what she offers (the start gave her the catalog's last service), not the whole catalog
        assertTrue(shown(services).toString(), "Men's haircut" in shown(services) && skill.titleOrEmpty !in shown(services))

        // a catalog service ticked and priced, then two of her own added: the tick, not yet saved, stays
        val (editorIntent, editor) = openEditor(services)
        // the editor stays open once opened
        assertFalse(editor.isFinishing)
        price(details(editor, catalog.titleOrEmpty, skill.titleOrEmpty, tick = true), "2750")
        addOwn(editor, "Brows", "1200")
        addOwn(editor, "Lashes", "900")
        save(editor, editorIntent, services)
        // back on her Services: her priced service, her own ones and the first, not the catalog's others
        val after = shown(services)
        assertTrue(after.toString(), listOf(skill.titleOrEmpty, "Brows", "Lashes", "Men's haircut").all { it in after } &&
            after.any { it.filter(Char::isLetterOrDigit) == "2750Br" } && "Manicure" !in after)
        val attached = users.listAccountGroups(master).blockingGet().single { it.id == skill.id }
        assertEquals(2750.0, attached.getPrice(), 0.001)
        assertEquals(45, attached.getDuration())
        assertEquals(listOf("Brows" to 1200.0, "Lashes" to 900.0), users.getCustomSkills(master).blockingGet().map { it.titleOrEmpty to it.getPrice() })

        // the editor again: her own two are in the own group; one is changed, the other and the priced one removed
        val (againIntent, again) = openEditor(services)
        assertTrue(texts(ownGroup(again)).toString(), listOf("Brows", "Lashes").all { it in texts(ownGroup(again)) })
        changeOwn(again, "Brows", "1300")
        changeOwn(again, "Lashes", null)
        val removal = details(again, catalog.titleOrEmpty, skill.titleOrEmpty, tick = false)
        assertEquals("2750", removal.findViewById<EditText>(R.id.editPrice).text.toString().substringBefore('.'))
        removal.findViewById<View>(R.id.btnRemove).performClick()
        idle()
        save(again, againIntent, services)
        assertTrue(users.listAccountGroups(master).blockingGet().none { it.id == skill.id })
        assertEquals(listOf("Brows" to 1300.0), users.getCustomSkills(master).blockingGet().map { it.titleOrEmpty to it.getPrice() })
        // her Services opened again: the changed one at its new price, the removed ones gone
        val servicesAgain = shown(openServices(main, profile))
        assertTrue(servicesAgain.toString(), listOf(skill.titleOrEmpty, "Lashes").none { it in servicesAgain } &&
            servicesAgain.any { it.filter(Char::isLetterOrDigit) == "1300Br" })

        // a salon admin: Services on her salon's profile opens the editor for her salon
        backend.logIn("+79990006102", "Irina", "Admin")
        val salons = component.salonUseCase().salonRepository
        val salonId = salons.createSalon("Lily Salon", "79990006102").blockingGet().id
        backend.logIn("+79990006102")
        val (salonMain, salonProfile) = profileTab<SalonProfileFragment>("profile_salon")
        val (salonEditorIntent, salonEditor) = openSalonEditor(salonMain, salonProfile)
        addOwn(salonEditor, "Hair spa", "2000")
        addOwn(salonEditor, "Keratin", "3000")
        changeOwn(salonEditor, "Hair spa", "2200")
        save(salonEditor, salonEditorIntent, salonMain)
        // the editor again: her own two, whose ids catalog skills also have, in the own group alone, the catalog's group
        // lists the catalog's services; one own removed, a catalog service ticked and priced
        val (secondIntent, second) = openSalonEditor(salonMain, salonProfile)
        assertTrue(texts(ownGroup(second)).toString(), listOf("Hair spa", "Keratin").all { it in texts(ownGroup(second)) })
        changeOwn(second, "Keratin", null)
        price(details(second, catalog.titleOrEmpty, skill.titleOrEmpty, tick = true), "1800")
        val group = shown(second.findViewById<RecyclerView>(R.id.recyclerSkills))
        assertTrue(group.toString(), catalog.skills!!.all { it.titleOrEmpty in group })
        save(second, secondIntent, salonMain)
        val salon = salons.getMediaById(salonId).blockingGet()
        assertEquals(listOf("Hair spa" to 2200.0), salon.services.orEmpty().map { it.titleOrEmpty to it.getPrice() })
        // its catalog skills: the one the start gave it (the catalog's last) and the priced one, none of its own services
        assertEquals(setOf(catalogs.last().skills!!.last().id, skill.id), salon.skills.orEmpty().map { it.id }.toSet())
        assertEquals(1800.0, salon.skills.orEmpty().single { it.id == skill.id }.getPrice(), 0.001)
        // the editor opened again: its own service as changed, not the removed one
        val own = texts(ownGroup(openSalonEditor(salonMain, salonProfile).second))
        assertTrue(own.toString(), "Hair spa" in own && "2200Br" in own.map { it.filter(Char::isLetterOrDigit) } && "Keratin" !in own)
    }
}

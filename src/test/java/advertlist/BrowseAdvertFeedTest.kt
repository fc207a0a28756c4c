/*
 * The test seeds the server through the app's services: it logs in one master in Moscow and one in
 * Dubai, and each creates adverts whose services come from the catalog. It then logs a client in
 * and drives the Feed tab's views. The helpers texts, row and shown read only views that are laid
 * out, so the tall screen from @Config matters. Fragments and dialogs are located by their tags,
 * and each server effect is checked through the service or repository rather than through the
 * screen. After the client's part, the same test logs in a third master and runs the own-adverts
 * period scenario with a fresh main screen.
 */
package advertlist

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.chat2.ChatCompanion
import app.di.AppComponent
import app.domain.location.LocationAddress
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import com.selbenia.feelqueen.ui.activities.adverts.AdvertsActivity
import com.selbenia.feelqueen.ui.activities.chat_messages.ChatMessagesActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import java.time.Duration
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.BackendTest

/**
 * A client opens the Feed tab: the type chips show, a tap on "discount" leaves the discount adverts; the filter
 * icon's dialog narrows them by a picked category, then by a city picked on the city sheet; she likes the one left
 * (the server holds her like), its chat icon opens a chat with the author and the author's name opens the author's
 * profile; on the "free time" chip she responds to an advert and the server holds her booking at its date. No
 * period sheet opens by itself. A master's own adverts (her profile's Adverts section) show the period icon, whose
 * sheet offers All/Active/Past and filters her list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h2400dp") // a screen tall enough to lay out every advert
class BrowseAdvertFeedTest : BackendTest() {

    /**
     * A getter, so each access reads the current FQApplication.appComponent instead of a value
     * captured when the test object was built.
     */
    private val component get() = FQApplication.appComponent

    /**
     * Advances the paused main looper's clock by seconds (1 by default) and runs the work that
     * falls due.
     */
    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Collects the text of every TextView in the subtree, depth-first and in child order, so a
     * Button counts too, since it is a TextView; other leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the first laid-out child whose subtree holds text exactly; first throws
     * NoSuchElementException when none does.
     */
    private fun row(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }

    /** The adverts [feed] lays out, by their text. */
    private fun shown(feed: Fragment): List<String> = feed.requireView().findViewById<RecyclerView>(R.id.recycler)
        .let { list -> (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tvDescription)?.text?.toString() } }

    /** The logged-in master's address in [city]. */
    private fun liveIn(country: String, city: String, lat: String, lng: String) = AppComponent.userRepository(component)
        .verifyAccountAddress(LocationAddress().apply { this.country = country; this.city = city; address = "Main street 1"; this.lat = lat; this.lng = lng })
        .blockingGet()

    /** The catalog's category of [skill], with [skill] ticked, as the advert form sends it. */
    private fun service(skill: String) = AppComponent.mastersRepository(component).listMapOverlays().blockingGet()
        .filter { c -> c.subSkills.orEmpty().any { it.title == skill } }
        .onEach { c -> c.attached = true; c.subSkills!!.forEach { if (it.title == skill) it.state = SkillState.ATTACHED } }

    /**
     * Clears the computation-scheduler handler that each scenario sets on the main thread.
     */
    @After
    fun realTimers() = RxJavaPlugins.setComputationSchedulerHandler(null)

    @Test
    fun theFeedFiltersLikesRespondsAndOpensChatAndAuthor() {
        val adverts = component.advertService
        // masterId is the first master's id; the chat companion, the author's profile and the
        // booking are all checked against it.
        val masterId = backend.logIn("+79990004455", "Maria", "Ivanova", master = true)
        // Her address is set before her adverts are created; picking Moscow later leaves only her
        // discount.
        liveIn("Russia", "Moscow", "55.76", "37.60")
        // The created discount is kept for its id, so the like can be read back from the server.
        val discount = adverts.createAdvert("discount", null, false, "Minus 20% on pedicure", service("Pedicure"), null).blockingGet()
        adverts.createAdvert("beauty_post", null, false, "My new studio", null, null).blockingGet()
        // LocalDate prints as yyyy-MM-dd, so this is a date three days ahead at 12:00:00; the
        // booking must later carry exactly this string.
        val date = "${LocalDate.now().plusDays(3)} 12:00:00"
        adverts.createAdvert("free_time", date, false, "A free evening for a manicure", service("Manicure"), null).blockingGet()
        // Logging in again switches the current user, so the next createAdvert is made by the
        // second master, in Dubai.
        backend.logIn("+79990004456", "Vera", "Far", master = true)
        liveIn("United Arab Emirates", "Dubai", "25.20", "55.27")
        adverts.createAdvert("discount", null, false, "Minus 30% on make-up", service("Day make-up"), null).blockingGet()

        // The client's id is used at the end to fetch her pending events.
        val client = backend.logIn("+79990004466", "Anna", "Ivanova")
        val main = backend.openMainScreen()
        idle()
        // Set after the first idle, so only later computation-scheduler work runs on the main
        // thread.
        RxJavaPlugins.setComputationSchedulerHandler { AndroidSchedulers.mainThread() }
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_adverts
        idle()
        // Opening the feed as a client must not show the period sheet.
        assertNull(main.supportFragmentManager.findFragmentByTag("filter_advert_period"))
        val feed = main.supportFragmentManager.findFragmentByTag("adverts") as AdvertListFragment
        // All four adverts, from both cities, show before any chip or filter is picked.
        assertEquals(4, shown(feed).size)

        val chips = feed.requireView().findViewById<RecyclerView>(R.id.recyclerAdvertTypes)
        // At least two chips must be bound before position 1 is tapped;
        // findViewHolderForAdapterPosition returns null for an unbound position, which makes the
        // !! fail.
        assertTrue(chips.childCount > 1)
        chips.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        // Compared as a set, because the order of the two discounts is not checked.
        assertEquals(setOf("Minus 20% on pedicure", "Minus 30% on make-up"), shown(feed).toSet())

        // the filter icon's dialog: a category, then (the category taken back) a city from the city sheet
        fun filter(pick: (View) -> Unit) {
            // Opens the filter dialog, lets pick act on its view, then applies it, idling after
            // each tap so the dialog and the reload can run.
            feed.requireView().findViewById<View>(R.id.imageFilter).performClick()
            idle()
            val dialog = main.supportFragmentManager.findFragmentByTag("filter_adverts")!!
            pick(dialog.requireView())
            dialog.requireView().findViewById<View>(R.id.btnApply).performClick()
            idle()
        }
        // Taking the Make-up category leaves only the Dubai discount.
        filter { row(it.findViewById(R.id.recyclerCategories), "Make-up").performClick() }
        assertEquals(listOf("Minus 30% on make-up"), shown(feed))
        filter { dialog ->
            row(dialog.findViewById(R.id.recyclerCategories), "Make-up").performClick()
            // The city row opens a separate sheet, found under the tag "search_city".
            dialog.findViewById<View>(R.id.tvCity).performClick()
            idle()
            val cities = main.supportFragmentManager.findFragmentByTag("search_city")!!.requireView()
            // Only a prefix is typed; the idle after it lets the search fill the sheet's list.
            cities.findViewById<TextView>(R.id.editSearch).text = "Mosc"
            idle()
            row(cities.findViewById(R.id.recycler), "Moscow").performClick()
            idle()
        }
        // The discount chip is still on, so of the Moscow master's adverts only the pedicure
        // discount is left.
        assertEquals(listOf("Minus 20% on pedicure"), shown(feed))

        // This row is reused for the like, chat and author taps that follow.
        val item = row(feed.requireView().findViewById(R.id.recycler), "Minus 20% on pedicure")
        item.findViewById<View>(R.id.imageLike).performClick()
        idle()
        // The like is read back from the server's advert, not from the icon.
        assertTrue(adverts.getAdvert(discount.id).blockingGet().isCurrentUserLikes)

        item.findViewById<View>(R.id.imageSendMessage).performClick()
        idle(2)
        // The chat tap is expected to start ChatMessagesActivity, with the author as the companion
        // in EXTRA_USER.
        val chat = shadowOf(main).nextStartedActivity
        assertEquals(ChatMessagesActivity::class.java.name, chat.component!!.className)
        assertEquals(masterId, (chat.getSerializableExtra(Intent.EXTRA_USER) as ChatCompanion).id)

        item.findViewById<View>(R.id.tvUserName).performClick()
        idle(2)
        // The -1 default makes a missing master_id extra fail the comparison.
        assertEquals(masterId, shadowOf(main).nextStartedActivity.getIntExtra("master_id", -1))

        // respond: the free-time chip, the advert's sign-up button, the respond dialog's button
        chips.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        // Chip position 4 is taken as the free-time type; with it, only the free-time advert is
        // left.
        idle()
        assertEquals(listOf("A free evening for a manicure"), shown(feed))
        // Tapping the sign-up button is expected to open the dialog tagged "respond_advert".
        row(feed.requireView().findViewById(R.id.recycler), "A free evening for a manicure").findViewById<View>(R.id.btnSignUp).performClick()
        idle(2)
        main.supportFragmentManager.findFragmentByTag("respond_advert")!!.requireView().findViewById<View>(R.id.btnRespond).performClick()
        idle()
        // single demands exactly one pending event for the client.
        val booked = AppComponent.eventsRepository(component).getMasterEvents(client, listOf(EventStatus.PENDING), null).blockingGet().single()
        assertEquals(masterId, booked.master!!.id)
        // The booking keeps the advert's date string unchanged, its single skill, a duration of 60
        // and no comment.
        assertEquals(date, booked.date)
        assertEquals(listOf("Manicure"), booked.skills!!.map { it.title })
        assertEquals(60, booked.duration)
        assertNull(booked.comment)
        // Runs the master's scenario in the same test, after the client's checks.
        aMastersOwnAdvertsFilterByPeriod()
    }

    /** A master's own adverts (her profile's Adverts section) filtered by the period sheet. */
    private fun aMastersOwnAdvertsFilterByPeriod() {
        val adverts = component.advertService
        backend.logIn("+79990004477", "Olga", "Master", master = true)
        val past = adverts.createAdvert("discount", null, false, "Minus 10% last month", null, null).blockingGet()
        // Saving the advert with statusId 2 puts it among the past adverts, while the second one
        // stays active.
        adverts.saveAdvertTags(past.apply { statusId = 2 }, null).blockingGet()
        adverts.createAdvert("discount", null, false, "Minus 15% this week", null, null).blockingGet()
        component.loginPrefsProvider.get().putString("logged_in_user_sex", "queen")
        val main = backend.openMainScreen()
        // 11 s of looper time, past the 10 s the master profile's sections wait before loading.
        idle(11)
        RxJavaPlugins.setComputationSchedulerHandler { AndroidSchedulers.mainThread() }
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_profile
        idle()
        val profile = main.supportFragmentManager.findFragmentByTag("profile_master")!!
        // nextStartedActivity removes one recorded start per call and returns null once none are
        // left, so this loop drains the starts made so far; the next one read is then the Adverts
        // screen.
        while (shadowOf(main).nextStartedActivity != null) Unit
        // The section row is found by its localized title.
        row(profile.requireView().findViewById(R.id.recyclerSections), main.getString(R.string.master_profile_section_adverts_title)).performClick()
        idle()
        val screen = Robolectric.buildActivity(AdvertsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        // The own-adverts list is the fragment placed in R.id.container.
        val own = screen.supportFragmentManager.findFragmentById(R.id.container)!!
        assertEquals(setOf("Minus 10% last month", "Minus 15% this week"), shown(own).toSet())

        val period = own.requireView().findViewById<View>(R.id.imageFilterPeriod)
        assertEquals(View.VISIBLE, period.visibility)
        // Opens the sheet, checks that its only texts are All, Active and Past, then taps the
        // radio child at the label's index. For example, Past has index 2, so the third child is
        // tapped; this works only while the texts and the radio children line up one to one.
        fun pick(label: Int) {
            period.performClick()
            idle()
            val sheet = screen.supportFragmentManager.findFragmentByTag("filter_advert_period")!!.requireView()
            assertEquals(listOf("All", "Active", "Past"), texts(sheet))
            texts(sheet).indexOf(screen.getString(label)).let { (sheet.findViewById<ViewGroup>(R.id.radioGroup)).getChildAt(it).performClick() }
            idle()
        }
        pick(R.string.advert_period_filter_past)
        // Past leaves only the advert saved with statusId 2.
        assertEquals(listOf("Minus 10% last month"), shown(own))
        pick(R.string.advert_period_filter_active)
        // Active leaves only the advert that kept its first status.
        assertEquals(listOf("Minus 15% this week"), shown(own))
    }
}

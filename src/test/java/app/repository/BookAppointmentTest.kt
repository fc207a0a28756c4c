/*
 * Drives the app's booking screens under Robolectric against the backend that BackendTest
 * provides, then checks what the server stored through the app's repositories or a raw HTTP read.
 * openMaster, createEventFromProfile and openEvent set up and open screens, and idle and settle
 * advance the main looper so posted work runs before each check. Each backend.logIn changes the
 * signed-in user that later requests run as, so the order of logIns matters. The first test books
 * as a client and checks the stored event, while the second seeds two bookings: the master acts on
 * one, and the client cancels the other.
 */
package app.repository

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponent
import app.event2.EventEditPresenter
import app.model.TimeSlot
import app.model.WorkingTime
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.event.EventDetailsActivity
import com.selbenia.feelqueen.ui.activities.user_profile.MasterProfileActivity
import java.time.Duration
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selbenia.feelqueen.ui.activities.event_list.EventsActivity
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import android.widget.RadioButton
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertNotEquals
import start.EventScreen.views
import start.EventScreen.pickTime
import start.EventScreen.pickService

/**
 * From the launch screen a client opens a master's profile, taps "Create event", picks the master's service
 * and a free time the date sheet offers, and books; the server holds the pending event with its master, client,
 * service, time, price and length, and the next booking is offered a time after it. On the event screen the master
 * approves it, re-times it and adds a service, and the client cancels it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h2400dp") // a screen tall enough to lay out the services under the skills panel
class BookAppointmentTest : BackendTest() {

    /**
     * A getter, so each use reads the application's component at that moment instead of a value
     * captured when the test instance was built.
     */
    private val component get() = FQApplication.appComponent
    /**
     * Advances the main looper's clock by the given seconds and runs every task due in that
     * window, including delayed ones.
     */
    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))


    /**
     * Written by openMaster and read by the second test's backend.book calls, so it holds 0 until
     * openMaster has run.
     */
    private var service = 0

    /** A master whose every day is open, with one service of her own ([service]); returns her id. */
    private fun openMaster(phone: String): Int {
        // She is signed in when the schedule update below runs, and both tests sign the client in
        // only after openMaster returns.
        val master = backend.logIn(phone, "Olga", "Master", master = true)
        service = backend.addService(master)
        // One slot covering the whole day, reused for all seven days, so any day offers free times
        // starting from its first hour.
        val day = listOf(TimeSlot("00:00", "23:59"))
        // blockingAwait makes the schedule stored before any screen reads free times.
        component.masterScheduleUseCase().updateWorkingTime(60, WorkingTime(day, day, day, day, day, day, day)).blockingAwait()
        return master
    }

    /** The event screen on [id], as a notification or the calendar opens it. */
    private fun openEvent(id: Int) = Robolectric.buildActivity(EventDetailsActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity::class.java).putExtra("event_id", id.toString())
            .putExtra("event_view_type", "EXISTING_EVENT")).setup().get().also { idle() }

    /** The event as the server holds it (raw, for the fields the app does not read), for the signed-in [user]. */
    private fun serverEvent(user: Int, id: Int): JsonObject {
        // Reads the token pair saved for whoever logged in last; a missing key contributes an
        // empty string, so the header is then just a space.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.feelqueen.shar_prefs", 0)
        val http = URL("${backend.server.baseUrl()}api/v2/users/$user/events/$id").openConnection() as HttpURLConnection
        http.setRequestProperty("Authorization", "${prefs.getString("token_type", "")} ${prefs.getString("access_token", "")}")
        // HttpURLConnection throws on an error status, so a missing event fails the test here
        // rather than yielding an empty object.
        return JsonParser.parseString(http.inputStream.reader().readText()).asJsonObject
    }

    /**
     * Each round sleeps for real time so background network work can finish, then runs what it
     * posted to the main thread: four rounds of 400 ms sleep plus 1 s of looper time.
     */
    private fun settle() = repeat(4) {
        Thread.sleep(400)
        idle()
    }

    /** From the launch screen, the master's profile and its "Create event": the event screen it opens. */
    private fun createEventFromProfile(master: Int): EventDetailsActivity {
        val main = backend.openMainScreen()
        val profile = Robolectric.buildActivity(MasterProfileActivity::class.java,
            Intent(main, MasterProfileActivity::class.java).putExtra("master_id", master)).setup().get()
        // Moves the looper eleven seconds ahead so the profile's delayed loading finishes before
        // its button is tapped.
        idle(11)
        profile.findViewById<View>(R.id.btnCreateEvent).performClick()
        idle()
        // The intent the tap started, so the event screen gets the extras the profile put on it.
        return Robolectric.buildActivity(EventDetailsActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
            .also { idle() }
    }

    @Test
    fun aClientBooksAMastersService() {
        val master = openMaster("+79990003301")
        // The client logs in last, so the booking below is made as her.
        val client = backend.logIn("+79990003302", "Anna", "Client")

        val screen = createEventFromProfile(master)
        assertEquals("Olga Master", screen.findViewById<TextView>(R.id.tvMasterName).text.toString().trim())
        pickService(screen, "Manicure")
        // pickTime returns the chosen date string, which is later compared with the server's date.
        val date = pickTime(screen)
        screen.findViewById<View>(R.id.editComments).let { (it as TextView).text = "Short nails" }
        screen.findViewById<View>(R.id.btnCreateEvent).performClick()
        idle()

        // The id exists only after the create tap, once the presenter's event has been saved.
        val id = (screen.presenter as EventEditPresenter<*>).event.id
        val held = AppComponent.eventsRepository(component).getEvent(client, id).blockingGet()
        assertEquals(master, held.master!!.id)
        assertEquals(client, held.client!!.id)
        assertEquals(listOf("Manicure"), held.services!!.map { it.title })
        assertEquals(date, held.date)
        assertEquals(EventStatus.PENDING.id, held.statusId)
        assertEquals("Short nails", held.comment)
        // Amount and duration are compared as one pair, so a failure shows both values.
        assertEquals(1500.0 to 60, held.amount to held.duration)

        // the next booking is offered its first time after the booked hour
        val next = createEventFromProfile(master)
        pickService(next, "Manicure")
        // Only the hour changes, because " 00:" matches just after the space: "<day> 00:00:00"
        // becomes "<day> 01:00:00".
        assertEquals(date.replace(" 00:", " 01:"), pickTime(next))
    }

    @Test
    fun theMasterActsOnTheEventAndTheClientDeclines() {
        val master = openMaster("+79990003401")
        val client = backend.logIn("+79990003402", "Anna", "Client")
        // Two events for the same client, three and four days ahead at 10:00, booked directly on
        // the backend and not through the UI.
        val booked = listOf(3L, 4L).map { backend.book(master, client, service, "${LocalDate.now().plusDays(it)} 10:00:00") }
        val events = AppComponent.eventsRepository(component)

        // A logIn with the phone alone signs the master back in, so the event list and the
        // approval run as her.
        backend.logIn("+79990003401")
        val main = backend.openMainScreen()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_dashboard
        settle()
        val list = Robolectric.buildActivity(EventsActivity::class.java, Intent(main, EventsActivity::class.java)).setup().get()
        settle()
        val rows = list.findViewById<RecyclerView>(R.id.recycler)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { row -> views(row).any {
            (it as? TextView)?.text?.toString()?.trim() == "Anna Client" } }.performClick()
        val screen = Robolectric.buildActivity(EventDetailsActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        idle()
        val first = (screen.presenter as EventEditPresenter<*>).event.id
        // Removes the opened id from the two booked ones; single() fails unless exactly one is
        // left, which means the opened id was one of them.
        val second = (booked - first).single()
        assertEquals("Anna Client", screen.findViewById<TextView>(R.id.tvClientName).text.toString().trim())
        assertEquals("1 h", screen.findViewById<TextView>(R.id.tvDuration).text.toString())
        assertTrue(screen.findViewById<TextView>(R.id.editPrice).text.startsWith("1500"))
        val shown = listOf(R.id.btnApprove, R.id.btnDecline, R.id.btnComplete, R.id.btnEvaluate, R.id.btnCreateEvent)
            .map { screen.findViewById<View>(it).visibility == View.VISIBLE }
        // For a pending event the master sees only Approve and Decline.
        assertEquals(listOf(true, true, false, false, false), shown)
        screen.findViewById<View>(R.id.btnApprove).performClick()
        idle()
        assertEquals(EventStatus.APPROVED.id, events.getEvent(master, first).blockingGet().statusId)

        // Each step reopens the screen, so it reflects what the server now holds.
        val retimed = openEvent(first)
        val date = pickTime(retimed)
        assertEquals(date, events.getEvent(master, first).blockingGet().date)
        assertNotEquals(true, date.endsWith("10:00:00"))

        // Awaited before the screen opens, so pickService can find "Pedicure".
        AppComponent.mastersRepository(component).findMapPlaceByName(master, "Pedicure", "Classic pedicure", null, 2000.0, 90).blockingGet()
        pickService(openEvent(first), "Pedicure")
        val edited = events.getEvent(master, first).blockingGet()
        // The two services sum: 1500.0 + 2000.0 = 3500.0.
        assertEquals(listOf("Manicure", "Pedicure") to 3500.0, edited.services!!.map { it.title } to edited.amount)

        val done = openEvent(first)
        done.findViewById<View>(R.id.btnComplete).performClick()
        idle()
        // The completion dialog is found by its fragment tag, and paying by cash completes the
        // event.
        views(done.supportFragmentManager.findFragmentByTag("complete_event")!!.requireView())
            .first { it.id == R.id.btnCash }.performClick()
        idle()
        assertEquals(EventStatus.COMPLETED.id, events.getEvent(master, first).blockingGet().statusId)

        // From here on the client is signed in, so the decline and the raw read use her token.
        backend.logIn("+79990003402")
        val declined = openEvent(second)
        declined.findViewById<View>(R.id.btnDecline).performClick()
        idle()
        val dialog = declined.supportFragmentManager.findFragmentByTag("event_cancellation")!!.requireView()
        dialog.findViewById<RadioButton>(R.id.radioButtonBadTime).isChecked = true
        dialog.findViewById<View>(R.id.btnSend).performClick()
        idle()
        // Read raw because cancellation_type is checked as the server stores it.
        val held = serverEvent(client, second)
        assertEquals(EventStatus.CANCELLED_USER.id, held.get("status_id").asInt)
        assertEquals("bad_time", held.get("cancellation_type").asString)
    }
}

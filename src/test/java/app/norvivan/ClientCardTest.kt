/*
 * Drives a master's client card end to end. It seeds a booking and approves it as the master, then
 * stores every event locally so the journal can list the client. From the card it checks the texts
 * and the event row, resends the approval from the row's button, and removes the client through
 * the confirmation sheet. Each step that posts UI work is followed by a one-second looper idle
 * before anything is asserted.
 */
package app.norvivan

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponent
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.favorite_client_details.NorviVanActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.BackendTest

/**
 * A master taps a client in the Journal's "My clients": the client's card shows the client's name, events
 * count and the event the client booked (approved); the row's button sends the approval, which lands without an
 * error; "remove", confirmed, takes the client out of the master's clients on the server.
 */
@RunWith(RobolectricTestRunner::class)
class ClientCardTest : BackendTest() {

    /**
     * A getter, so each use reads the application's current component rather than one captured
     * when the test object was built.
     */
    private val component get() = FQApplication.appComponent

    /**
     * Advances the main looper's clock by one second, running tasks delayed up to that long and
     * not only those already due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun aTapOnAClientOpensTheCard() {
        val master = backend.logIn("+79991040201", "Olga", "Master", master = true)
        val service = backend.addService(master)
        val client = backend.logIn("+79991040202", "Anna", "Client")
        val events = AppComponent.eventsRepository(component)
        val booked = backend.book(master, client, service, "2027-02-10 10:00:00")
        // Logging in again with only the master's phone switches the session back to her, so the
        // approval and the event fetch act as the master.
        backend.logIn("+79991040201")
        events.changeUserEventStatus(master, booked, EventStatus.APPROVED).blockingGet()
        // Every status's id is passed, so the fetch since the latest stored update date brings
        // back the approved booking whatever its status.
        val all = EventStatus.values().map { it.idStr }
        events.saveEvents(component.eventUseCase().getEventsByStatuses(events.getLatestUpdateDate(all), all).blockingGet())

        // The journal lists clients from the locally saved events, so the saveEvents call above
        // must come first.
        val clients = backend.openJournalSection(R.string.dashboard_my_clients_section_title)
        idle()
        clients.findViewById<RecyclerView>(R.id.recyclerUsers).getChildAt(0).performClick()
        val tapped = shadowOf(clients).nextStartedActivity
        assertEquals(NorviVanActivity::class.java.name, tapped?.component?.className)
        // The card is built from the exact intent the row started, so any extras the row put in
        // reach NorviVanActivity.
        val card = Robolectric.buildActivity(NorviVanActivity::class.java, tapped).setup().get()
        idle()

        assertEquals("Anna Client", card.findViewById<TextView>(R.id.tvTitle).text.toString().trim())
        // The count is only required to contain 1 because the label text around the number is not
        // fixed here.
        assertTrue(card.findViewById<TextView>(R.id.tvEventsCount).text.contains("1"))
        assertEquals(1, card.findViewById<RecyclerView>(R.id.recycler).childCount)
        // the approved row's button sends the approval again: it lands with no error and the row stays approved
        val row = card.findViewById<RecyclerView>(R.id.recycler).getChildAt(0)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.btnChat).visibility)
        row.findViewById<View>(R.id.btnChat).performClick()
        idle()
        // No toast means the repeated approval returned no error.
        assertNull(ShadowToast.getLatestToast())
        assertEquals(EventStatus.APPROVED, events.getEvent(master, booked).blockingGet().status)
        // The row is looked up again because the list may have rebound after the reply.
        assertEquals(View.VISIBLE, card.findViewById<RecyclerView>(R.id.recycler).getChildAt(0).findViewById<View>(R.id.btnChat).visibility)

        card.findViewById<View>(R.id.imageDeleteClient).performClick()
        idle()
        // The confirmation is found by its fragment tag; the !! fails the test if the delete tap
        // did not show it.
        val confirm = card.supportFragmentManager.findFragmentByTag("remove_client_bottom_sheet")!!
        confirm.requireView().findViewById<View>(R.id.btnOk).performClick()
        idle()
        // The favourite list on the server must come back empty, so the removal reached the
        // backend and did not only change the screen.
        assertEquals(emptyList<Int>(), component.registerUseCase().getFavouriteUsers().blockingGet().map { it.id })
    }
}

package app.events.list

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponent
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.event_list.EventsActivity
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import java.time.Duration
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest
import start.EventScreen.views

/**
 * A client with three approved bookings and one pending opens the Journal, then "My services": the approved
 * tab lists the three, each row naming the master; the master's own list names the client.
 */
@RunWith(RobolectricTestRunner::class)
class EventsListByStatusTest : BackendTest() {

    /** Lets the Journal's delayed load (main-looper delay, then a real-time debounce) run. */
    private fun settle() = repeat(4) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        Thread.sleep(600)
    }


    /** The events list opened from the Journal by [phone], with [tab] picked. */
    private fun openList(phone: String, tab: EventStatus2): EventsActivity {
        backend.logIn(phone)
        val main = backend.openMainScreen()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_dashboard
        settle()
        val list = Robolectric.buildActivity(EventsActivity::class.java, Intent(main, EventsActivity::class.java)).setup().get()
        settle()
        val presenter = list.presenter as EventListPresenter<*>
        presenter.onTabSelected(presenter.tabs.indexOf(tab), null)
        settle()
        return list
    }

    /** How many rows the events list, opened from the Journal, holds after picking [tab], and the texts of those laid out. */
    private fun rowsOf(phone: String, tab: EventStatus2): Pair<Int, List<List<String>>> {
        val rows = openList(phone, tab).findViewById<RecyclerView>(R.id.recycler)
        return rows.adapter!!.itemCount to
            (0 until rows.childCount).map { i -> views(rows.getChildAt(i)).filterIsInstance<TextView>().map { it.text.toString().trim() } }
    }

    @Test
    fun theListShowsOnlyTheSelectedStatus() {
        val master = backend.logIn("+79990003501", "Olga", "Master", master = true)
        val service = backend.addService(master)
        val client = backend.logIn("+79990003502", "Anna", "Client")
        val booked = (2L..5L).map { backend.book(master, client, service, "${LocalDate.now().plusDays(it)} 10:00:00") }
        backend.logIn("+79990003501")
        booked.drop(1).forEach {
            FQApplication.appComponent.eventUseCase().updateEventStatus(it, EventStatus.APPROVED, AccountRole.MASTER).blockingGet()
        }

        val clients = rowsOf("+79990003502", EventStatus2.APPROVED)
        assertEquals(3, clients.first)
        clients.second.forEach { assertEquals(true, "Olga Master" in it) }
        val masters = rowsOf("+79990003501", EventStatus2.PENDING)
        assertEquals(1, masters.first)
        assertEquals(true, "Anna Client" in masters.second.single())

        // with one saved card, the master approves the priced pending booking from its row
        FQApplication.appComponent.paymentUseCase().makePayment("OLGA", false, "sealed-packet", "1230", "4242", 2).blockingGet()
        val list = openList("+79990003501", EventStatus2.PENDING)
        list.findViewById<RecyclerView>(R.id.recycler).getChildAt(0).findViewById<View>(R.id.btnApprove).performClick()
        settle()
        assertNull(list.supportFragmentManager.findFragmentByTag("base_app_dialog"))
        assertEquals(EventStatus.APPROVED.id,
            AppComponent.eventsRepository(FQApplication.appComponent).getEvent(master, booked.first()).blockingGet().statusId)
    }
}

package app.event2

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import app.di.AppComponent
import app.domain.event.Event2
import app.domain.master.User
import app.model.TimeSlot
import app.model.WorkingTime
import com.prointeractive.materialcalendarview.MaterialCalendarView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.event.EventDetailsActivity
import java.time.Duration
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.BackendTest
import start.EventScreen.pickTime
import start.EventScreen.pickService
import start.EventScreen.views

/**
 * From the launch screen a master taps the calendar's "+", picks her client (the favourites screen's answer),
 * one of her own services and a free time, and books (POST .../events); the server holds an approved event of hers
 * for that client at that time, with the service's price and length. Then she long-presses a free 10:00 cell of that
 * day on the calendar: the event screen opens at that time, and the event she books there is held at it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h2400dp") // a screen tall enough to lay out the services under the skills panel
class MasterCreatesEventTest : BackendTest() {

    private val component get() = FQApplication.appComponent
    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun aMasterBooksHerClient() {
        val client = backend.logIn("+79991031102", "Anna", "Client")
        val master = backend.logIn("+79991031101", "Olga", "Master", master = true)
        backend.addService(master)
        val day = listOf(TimeSlot("00:00", "23:59"))
        component.masterScheduleUseCase().updateWorkingTime(60, WorkingTime(day, day, day, day, day, day, day)).blockingAwait()

        val main = backend.openMainScreen()
        idle(2)
        main.findViewById<View>(R.id.fabAddEvent).performClick()
        idle()
        var screen = eventScreen(main, client)
        pickService(screen, "Manicure")
        pickTime(screen)
        val date = LocalDate.now().plusDays(2)
        var held = book(screen, master, client)
        assertEquals("$date 00:00:00", held.date)
        assertEquals(EventStatus.APPROVED.id, held.statusId)

        // the day after tomorrow on the calendar, then a long press on its free 10:00 cell
        val calendar = main.findViewById<MaterialCalendarView>(R.id.materialCalendarView)
        if (date.month != LocalDate.now().month) views(calendar).filterIsInstance<TextView>().first { it.text == ">" }.performClick()
        views(calendar).filterIsInstance<CheckedTextView>().first { it.isEnabled && it.text.toString() == "${date.dayOfMonth}" }
            .performClick()
        idle()
        val cells = main.findViewById<View>(R.id.dayView)
        val dp = main.resources.displayMetrics.density
        val y = (40 + 10 * 60 + 5) * dp // under the 40 dp header at 60 dp an hour: 10:05, in the 10:00 quarter
        val at = SystemClock.uptimeMillis()
        cells.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100 * dp, y, 0))
        idle()
        cells.dispatchTouchEvent(MotionEvent.obtain(at, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100 * dp, y, 0))
        screen = eventScreen(main, client)
        assertEquals("$date 10:00:00", screen.findViewById<TextView>(R.id.tvDate).text.toString())
        pickService(screen, "Manicure")
        held = book(screen, master, client)
        assertEquals("$date 10:00:00", held.date)
    }

    /** The event screen the main screen started, with the client picked on the favourites screen. */
    private fun eventScreen(main: Activity, client: Int): EventDetailsActivity {
        val screen = Robolectric.buildActivity(EventDetailsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        screen.findViewById<View>(R.id.btnSelectClient).performClick()
        idle()
        val favourites = shadowOf(screen).nextStartedActivity
        shadowOf(screen).receiveResult(favourites, Activity.RESULT_OK,
            Intent().putExtra("client", User(client).apply { firstName = "Anna"; lastName = "Client" }))
        idle()
        assertEquals("Anna Client", screen.findViewById<TextView>(R.id.tvClientName).text.toString().trim())
        return screen
    }

    /** Books the event on the screen; the event the server now holds, the master's for [client]. */
    private fun book(screen: EventDetailsActivity, master: Int, client: Int): Event2 {
        screen.findViewById<View>(R.id.btnCreateEvent).performClick()
        idle()
        val id = (screen.presenter as EventEditPresenter<*>).event.id
        val held = AppComponent.eventsRepository(component).getEvent(master, id).blockingGet()
        assertEquals(master, held.master!!.id)
        assertEquals(client, held.client!!.id)
        assertEquals(listOf("Manicure"), held.services!!.map { it.title })
        assertEquals(1500.0 to 60, held.amount to held.duration)
        return held
    }
}

package app.repository

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponent
import app.event2.EventEditPresenter
import app.model.TimeSlot
import app.model.WorkingTime
import com.prointeractive.materialcalendarview.MaterialCalendarView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.event.EventDetailsActivity
import com.selbenia.feelqueen.ui.activities.service_provider_categories.ServiceProviderCategoriesActivity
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
import timeslot.SelectDateTimeFragment

/**
 * C1: from the launch screen a client opens a master's profile, taps "Create event", picks the master's service
 * and a free time the date sheet offers, and books; the server holds the pending event with its master, client,
 * service and time. C3: on the event screen the master approves it and the client cancels it.
 */
@RunWith(RobolectricTestRunner::class)
class BookAppointmentTest : BackendTest() {

    private val component get() = FQApplication.appComponent
    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** A master whose every day is open, with one service of her own; returns her id. */
    private fun openMaster(phone: String): Int {
        val master = backend.logIn(phone, "Olga", "Master", master = true)
        backend.addService(master)
        val day = listOf(TimeSlot("00:00", "23:59"))
        component.masterScheduleUseCase().updateWorkingTime(60, WorkingTime(day, day, day, day, day, day, day)).blockingAwait()
        return master
    }

    /** From the launch screen, the master's profile and its "Create event": the event screen it opens. */
    private fun createEventFromProfile(master: Int): EventDetailsActivity {
        val main = backend.openMainScreen()
        val profile = Robolectric.buildActivity(MasterProfileActivity::class.java,
            Intent(main, MasterProfileActivity::class.java).putExtra("master_id", master)).setup().get()
        idle(11)
        profile.findViewById<View>(R.id.btnCreateEvent).performClick()
        idle()
        return Robolectric.buildActivity(EventDetailsActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
            .also { idle() }
    }

    /** Taps "Choose services", ticks [title] on the services screen and applies it. */
    private fun pickService(screen: EventDetailsActivity, title: String) {
        screen.findViewById<View>(R.id.btnSelectSkills).performClick()
        idle()
        val asked = shadowOf(screen).nextStartedActivity
        val services = Robolectric.buildActivity(ServiceProviderCategoriesActivity::class.java, asked).setup().get()
        idle()
        val list = services.findViewById<RecyclerView>(R.id.recycler)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { row -> views(row).any { (it as? TextView)?.text?.toString() == title } }.performClick()
        services.findViewById<View>(R.id.btnApplySkills).performClick()
        shadowOf(screen).receiveResult(asked, shadowOf(services).resultCode, shadowOf(services).resultIntent)
        idle()
    }

    /** Taps "Choose date", the day after tomorrow on the sheet's calendar and the first hour offered; returns it. */
    private fun pickTime(screen: EventDetailsActivity): String {
        screen.findViewById<View>(R.id.btnSelectDate).performClick()
        idle()
        val sheet = screen.supportFragmentManager.findFragmentByTag("select_date_time_bottom_sheet") as SelectDateTimeFragment
        val day = LocalDate.now().plusDays(2)
        val calendar = sheet.requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView)
        if (day.month != LocalDate.now().month) views(calendar).filterIsInstance<TextView>().first { it.text == ">" }.performClick()
        views(calendar).filterIsInstance<CheckedTextView>().first { it.isEnabled && it.text.toString() == "${day.dayOfMonth}" }
            .performClick()
        idle()
        val hours = sheet.requireView().findViewById<RecyclerView>(R.id.recyclerHours)
        assertTrue("no free hour offered", hours.childCount > 0)
        hours.getChildAt(0).performClick()
        idle()
        return screen.findViewById<TextView>(R.id.tvDate).text.toString()
    }

    @Test
    fun aClientBooksAMastersService() {
        val master = openMaster("+79990003301")
        val client = backend.logIn("+79990003302", "Anna", "Client")

        val screen = createEventFromProfile(master)
        assertEquals("Olga Master", screen.findViewById<TextView>(R.id.tvMasterName).text.toString().trim())
        pickService(screen, "Manicure")
        val date = pickTime(screen)
        screen.findViewById<View>(R.id.editComments).let { (it as TextView).text = "Short nails" }
        screen.findViewById<View>(R.id.btnCreateEvent).performClick()
        idle()

        val id = (screen.presenter as EventEditPresenter<*>).event.id
        val held = AppComponent.eventsRepository(component).getEvent(client, id).blockingGet()
        assertEquals(master, held.master!!.id)
        assertEquals(client, held.client!!.id)
        assertEquals(listOf("Manicure"), held.services!!.map { it.title })
        assertEquals(date, held.date)
        assertEquals(EventStatus.PENDING.id, held.statusId)
        assertEquals("Short nails", held.comment)
    }
}

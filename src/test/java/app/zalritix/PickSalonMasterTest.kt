/*
 * Creates a salon with two masters and a working week as an admin, then logs in as a client and
 * walks profile, event details and the masters screen. Each screen is built from the intent the
 * previous one started. The masters screen's result is handed back to the event screen by hand,
 * and the saved event is then read from the server.
 */
package app.zalritix

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponent
import app.event2.EventEditPresenter
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.event.EventDetailsActivity
import com.selbenia.feelqueen.ui.activities.salon_masters.ZalriTixActivity
import com.selbenia.feelqueen.ui.activities.user_profile.SalonProfileActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest
import app.model.TimeSlot
import app.model.WorkingTime
import java.time.LocalDate
import start.EventScreen.views
import start.EventScreen.pickTime

/**
 * From the launch screen a client opens a salon's profile, taps "Create event", a time, then "Select master"; the
 * salon's masters screen (MastersPresenterImpl, GET salons/{id}/free-masters) lists both of its masters free at the
 * time she picked on the date sheet, she taps Nina's and books; the server holds the event with Nina at the salon.
 */
@RunWith(RobolectricTestRunner::class)
class PickSalonMasterTest : BackendTest() {

    /**
     * A getter, so each use reads the current application component.
     */
    private val component get() = FQApplication.appComponent
    /**
     * Advances the main looper by the given number of seconds, one by default.
     */
    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun aClientSeesTheSalonsMastersAndPicksOne() {
        backend.logIn("+79991030901", "Irina", "Admin")
        val salons = component.salonUseCase().salonRepository
        val salonId = salons.createSalon("Rose Salon", "79991030901").blockingGet().id
        // searchMedia is called once per master, each with the salon id, phone and name.
        salons.searchMedia(salonId, "+79991030902", "Olga", "Master", false, false).blockingGet()
        salons.searchMedia(salonId, "+79991030903", "Nina", "Master", false, false).blockingGet()
        // The same slot, 00:00 to 23:59, is used for all seven days.
        val day = listOf(TimeSlot("00:00", "23:59"))
        component.masterScheduleUseCase().updateSalonInfo(salonId, 60, WorkingTime(day, day, day, day, day, day, day)).blockingAwait()
        // The client's id is kept to read the event back as that client.
        val client = backend.logIn("+79991030904", "Anna", "Client")

        val main = backend.openMainScreen()
        // Built from an explicit intent carrying salon_id, as the profile expects.
        val profile = Robolectric.buildActivity(SalonProfileActivity::class.java,
            Intent(main, SalonProfileActivity::class.java).putExtra("salon_id", salonId)).setup().get()
        idle(11)
        profile.findViewById<View>(R.id.btnCreateEvent).performClick()
        idle()
        val screen = Robolectric.buildActivity(EventDetailsActivity::class.java, shadowOf(profile).nextStartedActivity)
            .setup().get()
        idle()
        pickTime(screen)
        // The held event's date is checked against this day at 00:00:00.
        val date = LocalDate.now().plusDays(2)
        screen.findViewById<View>(R.id.btnSelectMaster).performClick()
        idle()
        // Kept so that the masters screen's result can be delivered back for this request.
        val asked = shadowOf(screen).nextStartedActivity
        val masters = Robolectric.buildActivity(ZalriTixActivity::class.java, asked).setup().get()
        idle()
        val list = masters.findViewById<RecyclerView>(R.id.recycler)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        fun name(row: View) = views(row).filterIsInstance<TextView>().map { it.text.toString().trim() }
        // Each row's name is its first text ending in "Master". A set is compared, so row order
        // does not matter.
        assertEquals(setOf("Olga Master", "Nina Master"), rows.map { row -> name(row).first { it.endsWith("Master") } }.toSet())
        rows.first { "Nina Master" in name(it) }.findViewById<View>(R.id.tvTime1).performClick()
        // Hands the masters screen's result code and intent to the event screen, as the system
        // would on return.
        shadowOf(screen).receiveResult(asked, shadowOf(masters).resultCode, shadowOf(masters).resultIntent)
        idle()
        assertEquals("Nina Master", screen.findViewById<TextView>(R.id.tvMasterName).text.toString().trim())
        screen.findViewById<View>(R.id.btnCreateEvent).performClick()
        idle()

        // The presenter's event carries the id the server gave it once created.
        val id = (screen.presenter as EventEditPresenter<*>).event.id
        val held = AppComponent.eventsRepository(component).getEvent(client, id).blockingGet()
        assertEquals("Nina Master", held.master!!.fullName.trim())
        assertEquals(salonId, held.salon!!.id)
        assertEquals("$date 00:00:00", held.date)
    }
}

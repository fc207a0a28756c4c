package app.event2

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.di.AppComponent
import app.domain.master.User
import app.model.TimeSlot
import app.model.WorkingTime
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.domain.entity.skills.SkillState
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

/**
 * C2: from the launch screen a master taps the calendar's "+", picks her client (the favourites screen's answer),
 * one of her services and a free time, and books (POST .../events); the server holds an approved event of hers
 * for that client at that time.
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
        val skills = AppComponent.mastersRepository(component)
        val skill = skills.listMapOverlays().blockingGet().flatMap { it.skills.orEmpty() }.first()
        skill.setPrice(2000.0)
        skill.setDuration(60)
        skill.state = SkillState.NEW_ATTACHED
        skills.listMapRegions(listOf(skill)).blockingGet()
        val day = listOf(TimeSlot("00:00", "23:59"))
        component.masterScheduleUseCase().updateWorkingTime(60, WorkingTime(day, day, day, day, day, day, day)).blockingAwait()

        val main = backend.openMainScreen()
        idle(2)
        main.findViewById<View>(R.id.fabAddEvent).performClick()
        idle()
        val screen = Robolectric.buildActivity(EventDetailsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        screen.findViewById<View>(R.id.btnSelectClient).performClick()
        idle()
        val favourites = shadowOf(screen).nextStartedActivity
        shadowOf(screen).receiveResult(favourites, Activity.RESULT_OK,
            Intent().putExtra("client", User(client).apply { firstName = "Anna"; lastName = "Client" }))
        idle()
        assertEquals("Anna Client", screen.findViewById<TextView>(R.id.tvClientName).text.toString().trim())

        pickService(screen, skill.title!!)
        pickTime(screen)
        val date = LocalDate.now().plusDays(2)
        screen.findViewById<View>(R.id.btnCreateEvent).performClick()
        idle()

        val id = (screen.presenter as EventEditPresenter<*>).event.id
        val held = AppComponent.eventsRepository(component).getEvent(master, id).blockingGet()
        assertEquals(master, held.master!!.id)
        assertEquals(client, held.client!!.id)
        assertEquals(listOf(skill.id), held.skills!!.map { it.id })
        assertEquals("$date 00:00:00", held.date)
        assertEquals(EventStatus.APPROVED.id, held.statusId)
    }
}

/*
 * Runs the review flow against the test backend: a master, a service and a client are set up, a
 * booked event is moved to approved and then completed under the master's login, and then, as the
 * client, the event screen is opened twice through openEvent and the rating dialog is filled in
 * through rate. Each screen step is followed by idle so that its loads and clicks finish before
 * anything is read. The results are checked by reading the event back from the events repository,
 * not from the screen.
 */
package app.feedback.evaluate

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.di.AppComponent
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.event.EventDetailsActivity
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import java.time.Duration
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * After a completed appointment the client's "Rate" opens the event screen with its rating dialog; she gives
 * 4 stars and a text and sends it (POST events/{id}/feedbacks); opened again, the screen's "Edit review" opens the
 * dialog on that review, changed to 3 stars and a new text (PUT .../feedbacks/{id}); the server's event holds the
 * edited rating and text.
 */
@RunWith(RobolectricTestRunner::class)
class EventFeedbackTest : BackendTest() {

    private val component get() = FQApplication.appComponent
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * The event id travels as a string extra; rate = true asks the screen to open its rating
     * dialog at once, and the trailing idle lets the event load before the caller looks at the
     * screen.
     */
    private fun openEvent(id: Int, rate: Boolean) = Robolectric.buildActivity(EventDetailsActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity::class.java).putExtra("event_id", id.toString())
            .putExtra("event_view_type", "EXISTING_EVENT").putExtra("show_add_feedback_dialog", rate)).setup().get()
        .also { idle() }

    /** Rates in the screen's open rating dialog. */
    private fun rate(screen: EventDetailsActivity, stars: Float, text: String) {
        // The dialog is found by its fragment tag; the !! and requireView make the test fail right
        // here if the dialog is not shown.
        val dialog = screen.supportFragmentManager.findFragmentByTag("evaluate_event")!!.requireView()
        dialog.findViewById<MaterialRatingBar>(R.id.ratingBar).rating = stars
        dialog.findViewById<EditText>(R.id.etReview).setText(text)
        dialog.findViewById<View>(R.id.btnSendFeedback).performClick()
        idle()
    }

    @Test
    fun theClientRatesACompletedEventAndEditsTheReview() {
        val master = backend.logIn("+79991030401", "Olga", "Master", master = true)
        val service = backend.addService(master)
        val client = backend.logIn("+79991030402", "Anna", "Client")
        val events = AppComponent.eventsRepository(component)
        val eventId = backend.book(master, client, service, "2027-02-10 10:00:00")
        backend.logIn("+79991030401")
        // The status is moved through APPROVED and then COMPLETED, in that order, while the
        // master's session is active.
        component.eventUseCase().updateEventStatus(eventId, EventStatus.APPROVED, AccountRole.MASTER).blockingGet()
        component.eventUseCase().updateEventStatus(eventId, EventStatus.COMPLETED, AccountRole.MASTER).blockingGet()

        // The client logs in again so that the screens and the feedback calls below run as her.
        backend.logIn("+79991030402")
        rate(openEvent(eventId, rate = true), 4f, "Neat work")
        // The !! fails the test if the server holds no client feedback after the first send.
        val left = events.getEvent(client, eventId).blockingGet().clientFeedback!!
        assertEquals(listOf(4, "Neat work"), listOf(left.rating, left.comments))

        val again = openEvent(eventId, rate = false)
        again.findViewById<View>(R.id.btnEditReview).performClick()
        idle()
        rate(again, 3f, "Too short a visit")
        val held = events.getEvent(client, eventId).blockingGet().clientFeedback!!
        // The same feedback id shows that the edit changed the existing review rather than adding
        // a second one.
        assertEquals(left.id, held.id)
        assertEquals(listOf(3, "Too short a visit"), listOf(held.rating, held.comments))
    }
}

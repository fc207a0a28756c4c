package app.feedback.evaluate

import android.os.Looper
import app.di.AppComponent
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * C4: after a completed appointment the client rates it in the evaluate dialog's presenter
 * (POST events/{id}/feedbacks), then edits the review picked from the master's reviews (PUT .../feedbacks/{id});
 * the server's event holds the edited rating and text.
 */
@RunWith(RobolectricTestRunner::class)
class EventFeedbackTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    @Test
    fun theClientRatesACompletedEventAndEditsTheReview() {
        val master = backend.logIn("+79991030401", "Olga", "Master", master = true)
        val service = backend.addService(master)
        val client = backend.logIn("+79991030402", "Anna", "Client")
        val events = AppComponent.eventsRepository(component)
        val date = "2027-02-10 10:00:00"
        val eventId = backend.book(master, client, service, date)
        backend.logIn("+79991030401")
        component.eventUseCase().updateEventStatus(eventId, EventStatus.APPROVED, AccountRole.MASTER).blockingGet()
        component.eventUseCase().updateEventStatus(eventId, EventStatus.COMPLETED, AccountRole.MASTER).blockingGet()

        backend.logIn("+79991030402")
        val rate = EvaluateEventPresenterImpl<EvaluateEventView>(component.chatSettingsUseCase(), component.resources())
        rate.submitFeedback(eventId, "", 5)
        shadowOf(Looper.getMainLooper()).idle()
        val left = events.getEvent(client, eventId).blockingGet().clientFeedback!!
        assertEquals(5, left.rating)

        val review = component.chatSettingsUseCase().getFeedbacks(master, AccountRole.MASTER).blockingGet()
            .single { it.eventId == eventId }
        val edit = EvaluateEventPresenterImpl<EvaluateEventView>(component.chatSettingsUseCase(), component.resources())
        edit.setEvent(review)
        edit.submitFeedback(eventId, "Too short a visit", 3)
        shadowOf(Looper.getMainLooper()).idle()

        val held = events.getEvent(client, eventId).blockingGet().clientFeedback!!
        assertEquals(left.id, held.id)
        assertEquals(3, held.rating)
        assertEquals("Too short a visit", held.comments)
    }
}

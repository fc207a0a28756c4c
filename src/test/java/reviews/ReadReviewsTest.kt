package reviews

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.FeedbackAdapter
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import com.selbenia.feelqueen.ui.activities.reviews.ReviewsActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/** B8: another client opens a master's reviews and reads what a client wrote after a completed visit. */
@RunWith(RobolectricTestRunner::class)
class ReadReviewsTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    @Test
    fun theReviewsListShowsWhatAClientWrote() {
        val master = backend.logIn("+79991020801", "Olga", "Master", master = true)
        val service = backend.addService(master)
        val client = backend.logIn("+79991020802", "Anna", "Client")
        val date = "2027-01-22 10:00:00"
        val event = backend.book(master, client, service, date)
        backend.logIn("+79991020801")
        component.eventUseCase().updateEventStatus(event, EventStatus.APPROVED, AccountRole.MASTER).blockingGet()
        component.eventUseCase().updateEventStatus(event, EventStatus.COMPLETED, AccountRole.MASTER).blockingGet()
        backend.logIn("+79991020802")
        component.chatSettingsUseCase().settingsRepository.getChatHistory(event, 5, "Lovely nails").blockingGet()

        backend.logIn("+79991020803", "Irina", "Reader")
        val intent = Intent(RuntimeEnvironment.getApplication(), ReviewsActivity::class.java)
            .putExtra("user_id", master)
            .putExtra("account_role", AccountRole.MASTER.str)
        val screen = Robolectric.buildActivity(ReviewsActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        val shown = (screen.findViewById<RecyclerView>(R.id.recycler).adapter as FeedbackAdapter).items.orEmpty()
        assertEquals(listOf("Lovely nails"), shown.map { it.text })
        assertEquals(listOf(5.0), shown.map { it.rating })
    }
}

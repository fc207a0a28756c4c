/*
 * Seeds the backend through BackendTest's helpers and marks one event completed, then opens the
 * main screen, switches the bottom navigation and clicks the analytics row. AnalyticsActivity is
 * built from the intent that click started. Rows are found by walking view trees with texts, which
 * collects each TextView's text in depth-first order, so a figure is read as the text right after
 * its label. Intents started earlier are drained first, so the intent read after the click is the
 * one it started.
 */
package app.schedule

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.analytics.AnalyticsActivity
import com.selbenia.feelqueen.ui.activities.register.AccountRole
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

/**
 * A master with three events this month from two clients (one client came twice, one event completed) taps
 * Analytics in the Journal and sees this month's events and clients, the returned-clients share (50 %) and the
 * top service; the staff section stays hidden for a master.
 */
@RunWith(RobolectricTestRunner::class)
class MonthlyAnalyticsTest : BackendTest() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Depth-first: a TextView gives its own text, a ViewGroup its children's texts in child order,
     * and any other view nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aMasterSeesThisMonthsReport() {
        val component = FQApplication.appComponent
        val master = backend.logIn("+79991040901", "Olga", "Master", master = true)
        val service = backend.addService(master)
        // The date is LocalDate's ISO form for the given day of the current month, followed by
        // 12:00:00. Days 14 to 16 exist in every month, so withDayOfMonth never throws here.
        fun book(client: Int, day: Int) = backend.book(master, client, service, "${LocalDate.now().withDayOfMonth(day)} 12:00:00")
        val anna = backend.logIn("+79991040902", "Anna", "Client")
        val done = book(anna, 14)
        book(anna, 16)
        book(backend.logIn("+79991040903", "Vera", "Client"), 15)
        // Logs in again as the master before the status update, which passes AccountRole.MASTER.
        backend.logIn("+79991040901")
        component.eventUseCase().updateEventStatus(done, EventStatus.COMPLETED, AccountRole.MASTER).blockingGet()
        component.loginPrefsProvider.get().putString("logged_in_user_sex", "queen")

        val main = backend.openMainScreen()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_dashboard
        // Each round lets 400 ms of real time pass and then advances the main looper by one
        // second, which gives 1.6 s of real time and 4 s of looper time for the Journal to load.
        repeat(4) {
            Thread.sleep(400)
            idle()
        }
        val sections = main.findViewById<RecyclerView>(R.id.recyclerSections)
        val analyticsTitle = main.getString(R.string.dashboard_my_analytics_section_title)
        // Discards every intent started so far, so the intent read after the click can only come
        // from it.
        while (shadowOf(main).nextStartedActivity != null) Unit
        (0 until sections.childCount).map { sections.getChildAt(it) }.single { analyticsTitle in texts(it) }.performClick()
        Thread.sleep(1300)
        idle()
        val intent: Intent = shadowOf(main).nextStartedActivity
        assertEquals(AnalyticsActivity::class.java.name, intent.component!!.className)
        val analytics = Robolectric.buildActivity(AnalyticsActivity::class.java, intent).setup().get()
        idle()

        val events = texts(analytics.findViewById(R.id.recyclerEventsAnalytics))
        // windowed(2) pairs each text with the one after it. Keeping the pairs that start with the
        // total or completed label gives their values in layout order: 3 events in all (Anna's two
        // plus Vera's one) and 1 completed.
        assertEquals(listOf("3", "1"), events.windowed(2).filter { it[0] in listOf(
            analytics.getString(R.string.analytics_events_total_label),
            analytics.getString(R.string.analytics_events_completed_label)) }.map { it[1] })
        val clientsList = analytics.findViewById<RecyclerView>(R.id.recyclerClientsAnalytics)
        // Only laid-out rows are children of the RecyclerView, so the list is scrolled to its last
        // item before its texts are read.
        clientsList.scrollToPosition(clientsList.adapter!!.itemCount - 1)
        idle()
        val clients = texts(clientsList)
        val returned = clients[clients.indexOf(analytics.getString(R.string.analytics_clients_monthly_return_label)) + 1]
        assertEquals("50 %", returned)
        assertTrue("${texts(analytics.findViewById(R.id.recyclerTopSkills))}", "Manicure" in texts(analytics.findViewById(R.id.recyclerTopSkills)))
        // GONE, not merely invisible, so the section takes no space.
        assertEquals(View.GONE, analytics.findViewById<View>(R.id.cardViewTopMasters).visibility)
    }
}

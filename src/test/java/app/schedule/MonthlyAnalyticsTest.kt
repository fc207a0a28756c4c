package app.schedule

import android.os.Looper
import app.statistics.ClientsStatistics
import app.statistics.EventsStatistics
import app.statistics.TopSkillStatistics
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest
import start.ViewRecorder

/**
 * H3: a master with two clients' events this month, one of them completed, opens the analytics screen
 * (ReportPresenterImpl, as AnalyticsActivity drives it) and sees this month's events, clients and top service;
 * the staff section stays hidden for a master.
 */
@RunWith(RobolectricTestRunner::class)
class MonthlyAnalyticsTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    @Test
    fun aMasterSeesThisMonthsReport() {
        val master = backend.logIn("+79991040901", "Olga", "Master", master = true)
        val service = backend.addService(master)
        fun book(client: Int, day: Int): Int {
            val date = "${LocalDate.now().withDayOfMonth(day)} 12:00:00"
            return backend.book(master, client, service, date)
        }
        val done = book(backend.logIn("+79991040902", "Anna", "Client"), 14)
        book(backend.logIn("+79991040903", "Vera", "Client"), 15)
        backend.logIn("+79991040901")
        component.eventUseCase().updateEventStatus(done, EventStatus.COMPLETED, AccountRole.MASTER).blockingGet()

        val screen = ViewRecorder(ReportView::class.java)
        val presenter = ReportPresenterImpl<ReportView>(component.statisticsUseCase(), component.resources(), component.loginPrefs())
        presenter.attachView(screen.view)
        presenter.loadReport()
        shadowOf(Looper.getMainLooper()).idle()

        val totals = screen.last("showTotals")[0] as EventsStatistics
        assertEquals(listOf(2, 1), listOf(totals.eventsCount, totals.completedEventsCount))
        assertEquals(2, (screen.last("showSummary")[0] as ClientsStatistics).eventsClientsCount)
        @Suppress("UNCHECKED_CAST")
        val top = screen.last("showAppointments")[0] as List<TopSkillStatistics>
        assertEquals(listOf("Manicure" to 1), top.map { it.title to it.count })
        assertEquals(listOf(false), screen.last("setStaffSectionVisible"))
    }
}

package app.home

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import app.booking.WorkingTimeUseCase
import app.di.AppContextProvider
import app.domain.event.Event2
import app.places.AlarmScheduler
import app.ui.adapter.DashboardSectionType
import app.ui.adapter.ItemState
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.event.EventDetailsActivity
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import io.reactivex.plugins.RxJavaPlugins
import java.time.Duration
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest
import start.ViewRecorder

/**
 * A master opens the journal (HomePresenter as DashboardFragment builds it): it shows the master's
 * sections, this month's income from a completed appointment on the finances card (GET statistics/payment),
 * and the last events, the completed one and a pending booking. The client's journal (from the launch screen): the
 * completed event's card opens the event, and its "Rate" opens the event with its rating dialog.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardJournalTest : BackendTest() {

    private val component get() = FQApplication.appComponent
    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun theJournalShowsIncomeAndTheLastEvents() {
        val master = backend.logIn("+79991031001", "Olga", "Master", master = true)
        val service = backend.addService(master)
        val client = backend.logIn("+79991031002", "Anna", "Client")
        fun book(date: String) = backend.book(master, client, service, date)
        // withDayOfMonth(2) keeps the date inside the current month whatever today is, so the
        // completed event counts towards this month's income.
        val done = book("${LocalDate.now().withDayOfMonth(2)} 12:00:00")
        val pending = book("2027-03-01 10:00:00")
        backend.logIn("+79991031001")
        component.eventUseCase().updateEventStatus(done, EventStatus.APPROVED, AccountRole.MASTER).blockingGet()
        component.eventUseCase().updateEventStatus(done, EventStatus.COMPLETED, AccountRole.MASTER).blockingGet()

        val screen = ViewRecorder(DashboardView::class.java)
        val presenter = HomePresenter<DashboardView>(
            WorkingTimeUseCase(
                component.eventsRepository(), component.authRepository(), component.eventScheduleRepository(),
                component.preferencesRepository(), component.accountRepository(),
                component.notificationsRepository.get(), component.billingRepository.get(),
                AlarmScheduler(AppContextProvider.provide(component.context))),
            component.eventUseCase(), component.paymentUseCase(), component.resourceProvider.get(), component.billingRepository.get())
        // The presenter is attached to the recorder's proxy, so every view call is captured for
        // the checks below instead of drawing anything.
        presenter.attachView(screen.view)
        presenter.toggleSalonMode()
        // One timed idle, then four rounds of a 400 ms real sleep and a main-looper idle, let the
        // presenter's loads reach the view before the recorder is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        repeat(4) {
            Thread.sleep(400)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // of returns one argument array per recorded call; last()[0] is the first argument of the
        // most recent call.
        val sections = screen.of("showSections").last()[0] as List<*>
        assertEquals(listOf(DashboardSectionType.CHATS, DashboardSectionType.EVENTS, DashboardSectionType.CLIENTS,
            DashboardSectionType.ANALYTICS, DashboardSectionType.MASTERS), sections.map { (it as ItemState).item })
        assertEquals(listOf(true), screen.of("setFinancesCardVisible").last())
        val income = screen.of("setIncomeText").last()[0] as String
        // Only the digits are compared, so separators and currency signs do not matter; for
        // example "1 500.00" becomes "150000", which starts with the service's 1500.
        assertTrue(income, income.filter { it.isDigit() }.startsWith("1500"))
        @Suppress("UNCHECKED_CAST")
        val shown = screen.of("showEvents").last()[0] as List<Event2>
        // The completed event must come before the pending one.
        assertEquals(listOf(done, pending), shown.map { it.id })

        // the client's Journal tab: the completed event's card opens it, its "Rate" opens it with the rating dialog
        backend.logIn("+79991031002")
        val journal = backend.openJournal()
        val main = journal.requireActivity()
        // The pager is looked up on each call, so a view swapped in by a reload is still found.
        val pager = { journal.requireView().findViewById<ViewPager>(R.id.viewPager) }
        repeat(4) {
            Thread.sleep(400)
            idle()
        }
        // The card with a visible Rate button is the completed event's, since the pending booking
        // is the only other event.
        val card = (0 until pager().childCount).map { pager().getChildAt(it) }.first { it.findViewById<View>(R.id.btnEvaluate).isVisible }
        card.performClick()
        idle(2)
        // The click only records the started intent on the main activity, so the event screen is
        // built from that intent here.
        val event = Robolectric.buildActivity(EventDetailsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        assertEquals("${LocalDate.now().withDayOfMonth(2)} 12:00:00", event.findViewById<TextView>(R.id.tvDate).text.toString())
        card.findViewById<View>(R.id.btnEvaluate).performClick()
        idle(2)
        val rating = Robolectric.buildActivity(EventDetailsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        assertNotNull(rating.supportFragmentManager.findFragmentByTag("evaluate_event"))
    }

    /**
     * Clearing the handler restores the default computation scheduler, so an override does not
     * carry into the next test.
     */
    @After
    fun realTimers() = RxJavaPlugins.setComputationSchedulerHandler(null)
}

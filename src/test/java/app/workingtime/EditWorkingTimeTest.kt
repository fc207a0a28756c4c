/*
 * Drives WorkingTimePresenter2 directly: a ViewRecorder of WorkingTimeView records each view call
 * the presenter makes, and called and last read those calls back. openScreen fixes the order
 * attach, provider type, provider id, load, and then idles the looper. The test saves through one
 * presenter and then reads the stored week through a second presenter with its own recorder.
 */
package app.workingtime

import android.os.Looper
import app.search2.ResultKind
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.domain.entity.working_time.DayOfWeek
import com.selbenia.feelqueen.domain.entity.working_time.WorkTimeInterval
import java.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest
import start.ViewRecorder
import ui.model.WorkingTimeItem

/**
 * A master opens the working-time screen (WorkingTimePresenter2, as WorkingTimeFragment drives it), ticks Monday,
 * picks 10:00-19:00 with a 13:00-14:00 break and a 60-minute work interval, and saves; opened again, the screen
 * shows that week and interval.
 */
@RunWith(RobolectricTestRunner::class)
class EditWorkingTimeTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    /**
     * The view is attached first and the provider set before loadWorkingTimes, so loading sees
     * USER with a null id.
     */
    private fun openScreen(screen: ViewRecorder<WorkingTimeView>): WorkingTimePresenter2<WorkingTimeView> {
        val presenter = WorkingTimePresenter2<WorkingTimeView>(component.masterScheduleUseCase(), component.resources(),
            component.loginPrefs())
        presenter.attachView(screen.view)
        presenter.setServiceProviderType(ResultKind.USER)
        presenter.setServiceProviderId(null)
        presenter.loadWorkingTimes()
        shadowOf(Looper.getMainLooper()).idle()
        return presenter
    }

    @Test
    fun aMasterSavesAWeekWithABreakAndAnInterval() {
        backend.logIn("+79991040401", "Olga", "Master", master = true)
        val screen = ViewRecorder(WorkingTimeView::class.java)
        val presenter = openScreen(screen)
        val monday = presenter.workingTimeModels.first { it.dayOfWeek == DayOfWeek.MONDAY }

        monday.selected = true
        // The first argument picks the range: 1 sets the working hours and 2 the break, as the
        // check after reopening shows.
        presenter.onTimeIntervalSelected(1, LocalTime.of(10, 0), LocalTime.of(19, 0), "mon")
        presenter.onTimeIntervalSelected(2, LocalTime.of(13, 0), LocalTime.of(14, 0), "mon")
        // The interval is selected by its index in the presenter's own list.
        presenter.selectItem(presenter.intervals.indexOf(WorkTimeInterval.LARGE_60))
        // clearState saves the week; after the idle the screen must have been told to close.
        presenter.clearState()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("$screen", screen.called("close"))

        val reopened = ViewRecorder(WorkingTimeView::class.java)
        openScreen(reopened)
        @Suppress("UNCHECKED_CAST")
        val week = reopened.last("showModels")[0] as List<WorkingTimeItem>
        val shown = week.first { it.dayOfWeek == DayOfWeek.MONDAY }
        assertTrue(shown.selected)
        assertEquals(listOf(LocalTime.of(10, 0), LocalTime.of(19, 0), LocalTime.of(13, 0), LocalTime.of(14, 0)),
            listOf(shown.startWorkTime, shown.endWorkTime, shown.startBreakTime, shown.endBreakTime))
        assertFalse(week.first { it.dayOfWeek == DayOfWeek.TUESDAY }.selected)
        // The last showSelectedInterval call passed exactly one argument, 60.
        assertEquals(listOf(60), reopened.last("showSelectedInterval"))
    }
}

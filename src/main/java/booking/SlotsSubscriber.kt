/*
 * Finishes the salon load once the slot length arrives. It returns to PANEL, shows content, stores
 * the minutes, makes sure a master is selected, and hands the master list to the view. It then
 * builds per-weekday slot start times from the stored workSchedule, passes them to the calendar,
 * redraws it, and asks the presenter to load masters last. On error it shows the error panel
 * before the base report.
 */
package booking

import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import app.schedule2.WorkTimeUtils
import app.booking.ui.DateTimeUtils
import observer.ViewCallbackObserver
import com.prointeractive.materialcalendarview.HourMinute
import ui.model.SelectableOption
import java.text.DateFormatSymbols
import java.util.HashMap
import java.util.Locale

class SlotsSubscriber(val presenter: SchedulePresenter<*>, resManager: ResourceProvider, view: ScheduleView?) : ViewCallbackObserver<Int>(resManager, view) {
    override fun showError(error: String, ex: Throwable) {
        presenter.setState(ViewState.PANEL)
        presenter.getView()?.setErrorVisible(true)
        super.showError(error, ex)
    }

    override fun onSuccess(t: Int) {
        presenter.setState(ViewState.PANEL)
        presenter.getView()?.showContent(true)
        presenter.slotMinutes = t
        // If some master is already flagged, masterId is left untouched. Otherwise the first
        // master is flagged and its id becomes masterId, or -1 when the list is null or empty.
        var selectedMaster: SelectableOption? = presenter.masters?.stream()?.filter { obj: SelectableOption? -> obj!!.selected }?.findFirst()?.orElse(null)
        if (selectedMaster == null) {
            selectedMaster = presenter.masters?.stream()?.findFirst()?.orElse(null)
            if (selectedMaster != null) {
                selectedMaster.selected = true
            }
            presenter.masterId = selectedMaster?.id ?: -1
        }
        presenter.getView()?.setMasters(presenter.masters)
        val view = presenter.getView()
        if (view != null) {
            // Slot start times per weekday, keyed by the English short weekday name.
            val map = HashMap<String, ArrayList<HourMinute>>()
            // Lookup uses the lowercased name, for example "mon", while the map key keeps the
            // original "Mon".
            val shortWeekdays = DateFormatSymbols(Locale.ENGLISH).shortWeekdays
            for (shortWeekday in shortWeekdays) {
                val lowerCase = shortWeekday.lowercase(Locale.ENGLISH)
                val intervals = WorkTimeUtils.getIntervalsForDay(presenter.workSchedule, lowerCase)
                if (!intervals.isEmpty()) {
                    val intervalMinutes = presenter.slotMinutes
                    val times = ArrayList<HourMinute>()
                    for (workingInterval in intervals) {
                        // An interval whose start cannot be parsed is skipped; one whose end
                        // cannot be parsed adds no slots either.
                        var addedTime = DateTimeUtils.parseTime(workingInterval.startTime) ?: continue
                        var endTime = DateTimeUtils.parseTime(workingInterval.endTime)
                        if (addedTime != null && endTime != null) {
                            // Any end time in hour 0 becomes 23:59, so an 18:00 to 00:00 shift
                            // with 60-minute slots yields 18:00 through 23:00.
                            if (endTime.hour == 0) {
                                endTime = endTime.withHour(23).withMinute(59)
                            }
                            // With 30-minute slots, 09:00 to 12:00 gives 09:00, 09:30 and so on up
                            // to 11:30, six slots. An interval starting in hour 0 yields none.
                            while (addedTime < endTime && addedTime.hour != 0) {
                                val hourMinute = HourMinute()
                                hourMinute.hour = addedTime.hour
                                hourMinute.minute = addedTime.minute
                                times.add(hourMinute)
                                val nextTime = addedTime.plusMinutes(intervalMinutes.toLong())
                                // Stops when the step wraps past midnight (23:30 plus 60 gives
                                // 00:30) or when the interval is zero or negative, which would
                                // otherwise loop forever.
                                if (nextTime <= addedTime) break
                                addedTime = nextTime
                            }
                        }
                    }
                    // Several intervals on one day are appended into one list in order.
                    map[shortWeekday] = times
                }
            }
            view.setSpecialDates(map)
        }
        presenter.getView()?.refreshCalendar()
        presenter.loadMasters()
    }
}

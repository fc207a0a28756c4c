/*
 * Drives a master's schedule screen. setupInterval must come first: it stores the result kind,
 * working time, master and skill categories, and rebuilds the per-weekday slot map that
 * loadFreeTimes renders as one text line per day. loadNearTimes fetches calendar details from the
 * repository and maps them to at most seven upcoming free start times for the view. selectTime
 * saves an event for a chosen time for the stored master; without a master, selectTime and
 * loadNearTimes do nothing.
 */
package app.worktime

import app.base.BasePresenter2
import app.booking.MasterScheduleUseCase
import app.booking.ui.DateTimeUtils
import app.booking.ui.EventSlots
import app.domain.master.Master
import app.model.CalendarWorkTimeDetails
import app.model.TimeSlot
import app.model.WorkingTime
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.schedule2.WorkTimeUtils
import app.search2.ResultKind
import app.skills.model.SkillCategory
import io.reactivex.android.schedulers.AndroidSchedulers
import com.selbenia.feelqueen.domain.entity.working_time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.TextStyle
import java.util.LinkedList
import java.util.Locale
import java.util.TreeMap
import javax.inject.Inject
import observer.ViewCallbackObserver

class SchedulePresenter<T : ScheduleView> @Inject constructor(
    private val repository: MasterScheduleUseCase,
    private val resManager: ResourceProvider,
    private val userPrefsManager: LoginPrefs
) : BasePresenter2<T>(null, resManager), WorkTimeIntervalPresenter<T> {

    private var workingTimes: WorkingTime? = null
    private var selectedUser: Master? = null
    private var workTimeEntries: ArrayList<SkillCategory>? = null
    /**
     * A TreeMap, so days come out in DayOfWeek's natural order; only days with at least one
     * interval are keys.
     */
    private val weekdayTimes = TreeMap<DayOfWeek, List<TimeSlot>>()
    private var mode = ResultKind.USER

    /**
     * Fixed at construction: a later change of the stored id does not update it; -1 routes
     * selectTime to showPanelWithDefaults.
     */
    private val hasPrefsId = userPrefsManager.loggedInUserId != -1

    override fun selectTime(date: LocalDateTime) {
        // Admin users cannot book here; the call returns without saving.
        if (userPrefsManager.isLoggedInUserAdmin()) return

        selectedUser?.let { master ->
            val ev = EventSlots.createEvent(master, workTimeEntries, date)
            repository.eventPrefsManager.saveEvent(ev)
            // Users with a stored id get the master reloaded, others get the panel opened with
            // true.
            if (hasPrefsId) {
                view?.reloadUser()
            } else {
                view?.showPanelWithDefaults(true)
            }
        }
    }

    override fun loadFreeTimes() {
        val intervals = ArrayList<DayInterval>()
        weekdayTimes.entries.forEach { (key, value) ->
            var timeText = ""
            // Slots ordered by ItemOrderComparator are joined, e.g. 09:00–12:00 and 13:00–18:00
            // give "09:00 - 12:00 / 13:00 - 18:00".
            value.sortedWith(ItemOrderComparator<TimeSlot>()).forEach { time ->
                if (timeText.isNotEmpty()) {
                    timeText += " / "
                }
                timeText += "${time.startTime} - ${time.endTime}"
            }

            intervals.add(DayInterval(key, timeText))
        }
        // True when no weekday has slots, e.g. before setupInterval or after it got a null working
        // time.
        view?.showEmpty(intervals.isEmpty())
        view?.showWeekdays(intervals)
    }

    override fun setupInterval(kind: ResultKind, working: WorkingTime?, master: Master?, workTimeEntries: ArrayList<SkillCategory>?) {
        mode = kind
        workingTimes = working
        // Cleared first so days from a previous working time do not linger; a null working leaves
        // the map empty.
        weekdayTimes.clear()

        workingTimes?.let { wT ->
            DayOfWeek.values().forEach { d ->
                val intervals = WorkTimeUtils.getIntervalsForDay(wT, d.serverStr)
                if (intervals.isNotEmpty()) {
                    weekdayTimes[d] = intervals
                }
            }
        }
        this.selectedUser = master
        this.workTimeEntries = workTimeEntries
    }

    override fun loadNearTimes() {
        // Suggestions are only computed in USER mode.
        if (mode != ResultKind.USER) return

        selectedUser?.let { master ->
            val userId = master.id
            // Runs inside map before observeOn, so on the thread the repository emits on; it
            // yields at most seven times not in blockedReservations or nextEventsDates.
            val minDate: Function1<CalendarWorkTimeDetails, List<LocalDateTime>> = { workTimeDetails ->
                val wTime = workTimeDetails.workingTime
                val allNextEvents = workTimeDetails.nextEventsDates
                val blockedReservations = workTimeDetails.additionalDisabledTime
                val extraEnabledTime = workTimeDetails.additionalEnableTime
                // Without any weekly working time only the additionally enabled times are offered
                if (wTime.mon.isNullOrEmpty()
                        && wTime.tue.isNullOrEmpty()
                        && wTime.wed.isNullOrEmpty()
                        && wTime.thu.isNullOrEmpty()
                        && wTime.fri.isNullOrEmpty()
                        && wTime.sat.isNullOrEmpty()
                        && wTime.sun.isNullOrEmpty()) {
                    // Only extra times strictly after now2() count, taken in ascending order and
                    // stopping at seven.
                    val selectedMinDate = DateTimeUtils.now2()
                    val resultTimes = LinkedList<LocalDateTime>()
                    val ltEnabledAddTime = extraEnabledTime.sorted()
                    for (enabledDate in ltEnabledAddTime) {
                        if (enabledDate.isAfter(selectedMinDate)
                                && (!blockedReservations.contains(enabledDate))
                                && (allNextEvents == null || !allNextEvents.contains(enabledDate))) {
                            resultTimes.add(enabledDate)
                            if (resultTimes.size == 7) {
                                break
                            }
                        }
                    }
                    resultTimes
                } else {
                    // Walks day by day from today's midnight, merging each day's candidates and
                    // keeping the first seven that pass the filters.
                    val minDate = DateTimeUtils.now2()
                    val selectedDate = LocalDate.now()
                    var currentDate = LocalDateTime.of(selectedDate, LocalTime.MIDNIGHT)
                    val resultTimes = LinkedList<LocalDateTime>()
                    val firstDate = currentDate
                    var weeklyTimesFound = false
                    while (resultTimes.size < 7) {
                        // Builds the weekday key as the lowercase English short name, e.g. Monday
                        // gives "mon".
                        val dayStr = currentDate.dayOfWeek?.getDisplayName(TextStyle.SHORT, Locale.ENGLISH)
                                ?.lowercase(Locale.ENGLISH) ?: ""
                        val workingTimes = WorkTimeUtils.getIntervalsForDay(wTime, dayStr)
                        val dayTimes = ArrayList<LocalDateTime>()
                        for (time in workingTimes) {
                            val startTime = DateTimeUtils.parseTime(time.startTime)
                            val endTime = DateTimeUtils.parseTime(time.endTime)
                            // An interval whose start or end fails to parse is skipped.
                            if (startTime == null || endTime == null) continue
                            val startDate = currentDate.toLocalDate()
                            val startDateTime = LocalDateTime.of(startDate, startTime)
                            var endDateTime = LocalDateTime.of(startDate, endTime)
                            // An end in hour 0, e.g. 00:00, becomes 23:59 of the same day, so
                            // 18:00–00:00 covers the evening instead of ending before it starts.
                            if (endDateTime.hour == 0) {
                                endDateTime = endDateTime.withHour(23).withMinute(59)
                            }
                            val newTimes = WorkTimeUtils.generateTimes(startDateTime, endDateTime, workTimeDetails.workingInterval)
                            dayTimes.addAll(newTimes)
                        }
                        // Set once any day has weekly candidates; after that only seven results
                        // end the walk.
                        if (dayTimes.isNotEmpty()) weeklyTimesFound = true
                        // Extra enabled times from this midnight up to the next midnight, the
                        // next midnight excluded, join this day's candidates.
                        if (extraEnabledTime.isNotEmpty()) {
                            val nextDay = currentDate.plusDays(1)
                            val enabledTimes = ArrayList<LocalDateTime>()
                            for (extraTime in extraEnabledTime) {
                                val afterNow = extraTime >= currentDate
                                if (afterNow && extraTime < nextDay) {
                                    enabledTimes.add(extraTime)
                                }
                            }
                            dayTimes.addAll(enabledTimes)
                        }
                        // Weekly and extra times are sorted together, so results stay ascending
                        // within and across days.
                        val ltDayTimes = dayTimes.sorted()
                        for (workingDate in ltDayTimes) {
                            // Strictly after minDate: passed times today and the current instant
                            // itself are dropped.
                            if (workingDate.isAfter(minDate) && (!blockedReservations.contains(workingDate))
                                    && (allNextEvents == null || !allNextEvents.contains(workingDate))) {
                                resultTimes.add(workingDate)
                                // Ends the inner loop only; the while condition then stops the
                                // walk.
                                if (resultTimes.size == 7) break
                            }
                        }
                        // E.g. with no weekly candidates and a single extra time ten days ahead,
                        // days 0 to 10 are scanned, then the check breaks.
                        currentDate = currentDate.plusDays(1)
                        // A full week without weekly slots repeats forever, so stop once no
                        // extra enabled time lies ahead.
                        if (!weeklyTimesFound && currentDate >= firstDate.plusDays(7)
                                && extraEnabledTime.none { it >= currentDate }) break
                    }
                    // Already ascending; sorted returns it as a new list.
                    resultTimes.sorted()
                }
            }

            repository.getCalendarWorkTimeDetails(userId)
                .map(minDate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewCallbackObserver<List<LocalDateTime>>(resManager, view) {
                    // Errors are ignored, so a failed fetch leaves the view as it was.
                    override fun showError(error: String, ex: Throwable) {}
                    override fun onSuccess(t: List<LocalDateTime>) {
                        // Times count only together with at least one skill category from
                        // setupInterval.
                        this@SchedulePresenter.view?.setHasTimes(t.isNotEmpty() && (workTimeEntries?.isNotEmpty() == true))
                        this@SchedulePresenter.view?.showSuggestedDates(t)
                    }
                })
        }
    }
}

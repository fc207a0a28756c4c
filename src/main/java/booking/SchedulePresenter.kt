/*
 * Presenter for a calendar screen where working time is edited for one or more selected dates, in
 * user mode for one's own schedule or in salon mode for a chosen master. loadAvailableTimes,
 * loadMasters and saveSchedule send requests through the repository and hand the presenter to the
 * subscriber and mapping objects they pass. Calendar queries (isDayWorking, hasAvailableSlots) and
 * date taps (onDateSelected) read the loaded schedules. The first selected date either prefills a
 * working range and break (salon) or builds a grid of hour cells (user). Picker results come back
 * through onTimeRangeChanged, with request code 2 for the break and any other code for the working
 * range. saveSchedule turns selectedDates and that time state into enabled or disabled TimeSlot
 * lists.
 */
package booking

import app.booking.ui.DateTimeUtils
import app.model.MasterWorkingTimeDetails
import app.model.TemporaryWorkingTime
import app.model.TimeSlot
import app.model.WorkingTime
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.schedule2.WorkTimeUtils
import app.search2.ResultKind
import app.booking.MasterScheduleUseCase
import app.ui.dialog.ViewState
import app.base.BasePresenter2
import observer.ViewCallbackObserver
import com.selbenia.feelqueen.domain.entity.working_time.DayOfWeek
import com.selbenia.feelqueen.domain.entity.working_time.WorkTimeInterval
import io.reactivex.android.schedulers.AndroidSchedulers
import com.prointeractive.materialcalendarview.CalendarDay
import ui.model.SelectableOption
import ui.model.TimeSelection
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.ArrayList
import javax.inject.Inject

/**
 * The view is reached through the base class, and every call on it is null-safe, so the presenter
 * keeps working while no view is attached.
 */
class SchedulePresenter<T : ScheduleView?> @Inject
constructor(val repository: MasterScheduleUseCase,
            private val resManager: ResourceProvider,
            private val userPrefsManager: LoginPrefs
) : BasePresenter2<T>(null, resManager), BookingView<T> {

    // Weekly schedule read by isDayWorking and by salon-mode date selection when the chosen master
    // has no slots for that date.
    var workSchedule: WorkingTime? = null
    // Master options; selectMaster clears the flag on the first selected entry and sets it on the
    // entry whose id matches.
    var masters: ArrayList<SelectableOption>? = null
    // Null until loadMasters succeeds; selectMaster uses null to decide whether to load. Entries
    // are looked up by userId equal to masterId.
    var masterSchedules: ArrayList<TemporaryWorkingTime>? = null

    // Working range and break picked for the selected dates; salon-mode save splits each date's
    // range around the break.
    var selectedStartTime: LocalTime? = null
    var selectedEndTime: LocalTime? = null
    var breakStartTime: LocalTime? = null
    var breakEndTime: LocalTime? = null

    // User-mode source for getAvailableSlots, the hour grid step and the user-mode disabled save
    // path.
    var daySchedule: MasterWorkingTimeDetails? = null

    // Picker bounds run from 05:00 to 00:00; the selection defaults are used only when no range
    // has been chosen yet.
    private val defaultStartTime: LocalTime = LocalTime.of(5, 0)
    private val defaultEndTime: LocalTime = LocalTime.of(0, 0)
    private val defaultSelectionStart: LocalTime = LocalTime.of(9, 0)
    private val defaultSelectionEnd: LocalTime = LocalTime.of(21, 0)

    // Changed only by setModeByName; anything but SALON is treated as user mode.
    private var calendarMode: ResultKind = ResultKind.USER
    // Read once at construction; loadMasters reads the salon id from prefs again on every call
    // instead of using this value.
    val salonId: Int = userPrefsManager.loggedInSalonId
    // Step used by the pickers, by the rounding in filterPastSlots, and as the length added to
    // each selected hour cell when saving.
    var slotMinutes: Int = WorkTimeInterval.MEDIUM_30.minutes

    // Master ids passed to the bulk schedule request in loadMasters.
    var masterIds: List<Int> = emptyList()
    @set:JvmName("assignMasterId")
    var masterId: Int = -1

    // Kept in tap order; only the first added date drives prefilling, and later dates reuse the
    // same times when saving.
    val selectedDates: ArrayList<LocalDateTime> = ArrayList()
    // Grid built for the first selected date; toggleHour flips cells in place and user-mode save
    // reads them for every selected date.
    private var hourSlots: List<TimeSelection> = emptyList()

    // Request code 1 routes the result to the working-range branch of onTimeRangeChanged.
    override fun showDefaultTimePicker() {
        showTimePicker(
                1,
                defaultStartTime,
                defaultEndTime,
                selectedStartTime ?: defaultSelectionStart,
                selectedEndTime ?: defaultSelectionEnd
        )
    }

    // Resets all selection state. updateButtons runs first; with no dates it already disables
    // save, whatever the break values are.
    fun clearSelection() {
        selectedDates.clear()
        updateButtons()

        selectedStartTime = null
        selectedEndTime = null
        // Text for an empty range, the same as in onDateSelected when the last date is removed.
        val buffer = DateTimeUtils.formatTimeRange(null, null)
        view?.showTimeText(buffer)
        breakStartTime = null
        breakEndTime = null
        updateTimeView(null, null)

        view?.onSelectionCleared()
        view?.hideSubmitButton()
    }

    // Returns null for null or empty input, but an empty list when every slot is dropped. Slots
    // from other days, and slots today that have not started yet, pass through unchanged.
    fun filterPastSlots(slots: List<Pair<LocalDateTime, LocalDateTime>>?): ArrayList<Pair<LocalDateTime, LocalDateTime>>? {
        if (slots == null || slots.isEmpty()) return null

        val result: ArrayList<Pair<LocalDateTime, LocalDateTime>> = ArrayList()
        val now: LocalDateTime = DateTimeUtils.now2()
        for (slot in slots) {
            // Slots of today that have already started are cut to the next free step; past ones are dropped
            if (now.toLocalDate() == slot.first.toLocalDate() && now >= slot.first) {
                if (now < slot.second) {
                    var localStart = slot.first

                    // Steps forward from the slot start by slotMinutes until past now; with <= a
                    // step landing exactly on now is skipped too. Example: now 10:07, slot
                    // 10:00-12:00, step 30 gives 10:30-12:00; now 10:30 gives 11:00-12:00.
                    while (localStart <= now) {
                        localStart = localStart.plusMinutes(slotMinutes.toLong())
                    }

                    // If the next step reaches or passes the end, the slot is dropped entirely.
                    if (localStart < slot.second) result.add(Pair(localStart, slot.second))
                }
                continue
            }
            result.add(slot)
        }

        return result
    }

    // Maps the ISO weekday value (Monday = 1) to the domain weekday and checks whether
    // workSchedule has any interval for it; a null day counts as not working.
    override fun isDayWorking(day: CalendarDay?): Boolean {
        if (day == null) return false
        val dayOfWeek = DayOfWeek.fromCode(day.date.dayOfWeek.value)
        val serverStr = dayOfWeek?.serverStr
        val workSlots = WorkTimeUtils.getIntervalsForDay(workSchedule, serverStr)
        return workSlots.isNotEmpty()
    }

    // Builds user-mode available ranges for one date. Weekly intervals are placed on the date,
    // extra enabled intervals starting that day are added, the whole is merged, and the disabled
    // intervals starting that day are subtracted last, so they cut through weekly and extra time
    // alike.
    private fun getAvailableSlots(selectedDate: LocalDateTime): ArrayList<Pair<LocalDateTime, LocalDateTime>> {
        val mainWorkTime = daySchedule?.workingTime
        val enabledIntervals = daySchedule?.enabledIntervals
        val disabledIntervals = daySchedule?.disabledIntervals
        val dayOfWeek = DayOfWeek.fromCode(selectedDate.dayOfWeek.value)
        val serverStr = dayOfWeek?.serverStr
        val slots: List<TimeSlot> = WorkTimeUtils.getIntervalsForDay(mainWorkTime, serverStr)

        val workSlots: MutableList<Pair<LocalDateTime, LocalDateTime>> = ArrayList()
        for (slot in slots) {
            // Weekly intervals that cannot be placed on the date come back null and are skipped.
            val range = WorkTimeUtils.getWorkIntervalForDate(slot, selectedDate)
            if (range != null) workSlots.add(range)
        }

        val enabledSlots: MutableList<Pair<LocalDateTime, LocalDateTime>> = ArrayList()
        if (enabledIntervals != null) {
            for (timeInterval in enabledIntervals) {
                // Intervals whose absolute range cannot be built are skipped.
                val interval: Pair<LocalDateTime, LocalDateTime>? = WorkTimeUtils.getWorkDateRange(timeInterval)
                if (interval != null) enabledSlots.add(interval)
            }
        }

        // Combine manual working slots and extra enabled slots for the same date
        val availableSlots: ArrayList<Pair<LocalDateTime, LocalDateTime>> = ArrayList(workSlots)
        val enabledForSelected: MutableList<Pair<LocalDateTime, LocalDateTime>> = ArrayList()
        for (slot in enabledSlots) {
            // Matching uses only the start date, so an interval that starts the day before and
            // runs into this date is not included.
            if (selectedDate.toLocalDate() == slot.first.toLocalDate()) {
                enabledForSelected.add(slot)
            }
        }
        availableSlots.addAll(enabledForSelected)

        // Merge slots
        val merged: ArrayList<Pair<LocalDateTime, LocalDateTime>> = DateTimeUtils.mergeRanges(availableSlots)

        // Disabled slots
        val disabledSlots: ArrayList<Pair<LocalDateTime, LocalDateTime>> = ArrayList()

        if (disabledIntervals != null) {
            val disabledSlotsList: MutableList<Pair<LocalDateTime, LocalDateTime>> = ArrayList()
            for (workTime in disabledIntervals) {
                val interval: Pair<LocalDateTime, LocalDateTime>? = WorkTimeUtils.getWorkDateRange(workTime)
                if (interval != null) disabledSlotsList.add(interval)
            }
            val tmpDisabledSlots: MutableList<Pair<LocalDateTime, LocalDateTime>> = ArrayList()
            for (slot in disabledSlotsList) {
                if (selectedDate.toLocalDate() == slot.first.toLocalDate()) {
                    tmpDisabledSlots.add(slot)
                }
            }
            disabledSlots.addAll(tmpDisabledSlots)
        }

        // No past trimming happens here; callers that need it apply filterPastSlots afterwards.
        return DateTimeUtils.subtractRanges(merged, disabledSlots)
    }

    // Returns null when the current master has no schedule or no enabledDates; otherwise returns
    // the slots whose parsed start falls on the date, possibly an empty list. A start that fails
    // to parse gives null and never matches.
    private fun getMasterSchedulesForDate(selectedDate: LocalDateTime): ArrayList<TimeSlot>? {
        val foundSchedule: TemporaryWorkingTime? = masterSchedules?.firstOrNull { it.userId == masterId }

        val enabledIntervals: List<TimeSlot>? = foundSchedule?.enabledDates

        var availableSlots: ArrayList<TimeSlot>? = null
        if (enabledIntervals != null) {
            availableSlots = ArrayList()
            for (slot in enabledIntervals) {
                val start = DateTimeUtils.parseDateTime(slot.startTime)
                if (start?.toLocalDate() == selectedDate.toLocalDate()) {
                    availableSlots.add(slot)
                }
            }
        }

        return availableSlots
    }

    // Loads schedules for the masterIds over a window from three months before now to six months
    // after, then stores them in masterSchedules and asks the view to show the masters.
    fun loadMasters() {
        dispatchState(ViewState.DIALOG)

        val today = DateTimeUtils.now2()
        val start = DateTimeUtils.formatDateYmd(today.minusMonths(3))
        val end = DateTimeUtils.formatDateYmd(today.plusMonths(6))

        repository.getMastersSchedule(userPrefsManager.loggedInSalonId, masterIds, start, end)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewCallbackObserver<List<TemporaryWorkingTime>>(resManager, view) {
                    // The DIALOG state is set again on success and on error before the view is
                    // updated.
                    override fun onSuccess(t: List<TemporaryWorkingTime>) {
                        setState(ViewState.DIALOG)

                        masterSchedules = ArrayList(t)
                        view?.showMasters()
                    }

                    override fun showError(error: String, ex: Throwable) {
                        setState(ViewState.DIALOG)
                        super.showError(error, ex)
                    }
                })
    }

    // Keeps the enabled slots of response whose start day is not among selectedDates. Returns an
    // empty list for a null response or null enabledDates. A start that fails to parse matches no
    // selected date, so its slot is kept.
    fun filterSelectedDays(response: TemporaryWorkingTime?): ArrayList<TimeSlot> {
        val filtered: ArrayList<TimeSlot> = ArrayList()
        if (response == null) return filtered

        val enabledDates: List<TimeSlot>? = response.enabledDates

        if (enabledDates != null) {
            for (slot in enabledDates) {
                val start = DateTimeUtils.parseDateTime(slot.startTime)

                val isSelected = selectedDates.any { it.toLocalDate() == start?.toLocalDate() }
                if (isSelected) continue

                filtered.add(slot)
            }
        }

        return filtered
    }

    // Both modes switch to the PANEL state before the request. Salon mode chains the master list
    // through three mapping steps before SlotsSubscriber; user mode passes its own schedule
    // straight to DetailSubscriber.
    override fun loadAvailableTimes() {
        if (isSalonMode) {
            view?.setLoading(false)
            dispatchState(ViewState.PANEL)
            repository
                    .getMasters(salonId)
                    .map(ToMasterItemsFunction(this))
                    .flatMap(SalonFetchFunction(this))
                    .flatMap(SalonDetailFunction(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SlotsSubscriber(this, resManager, view))
        } else {
            view?.setLoading(false)
            dispatchState(ViewState.PANEL)
            repository.getMasterSchedule()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(DetailSubscriber(this, resManager, view))
        }
    }

    private val isSalonMode: Boolean get() = calendarMode == ResultKind.SALON

    // Clearing the break also disables save, through updateTimeView.
    override fun clearBreakSelection() {
        breakStartTime = null
        breakEndTime = null
        updateTimeView(null, null)
    }

    // Only selecting a date while none is selected triggers prefilling or grid building. Later
    // dates just join selectedDates, and deselecting removes the equal entry.
    override fun onDateSelected(time: LocalDateTime, selected: Boolean) {
        if (selected) {
            if (selectedDates.isEmpty() && selected) {
                if (isSalonMode) {
                    // Master slots carry full date-times and weekly intervals carry times only, so
                    // isMasterSlots chooses which parser reads them below.
                    var availableSlots: List<TimeSlot>? = getMasterSchedulesForDate(time)

                    val isMasterSlots: Boolean
                    if (availableSlots == null || availableSlots.isEmpty()) {
                        isMasterSlots = false
                        val wDay = DayOfWeek.fromCode(time.dayOfWeek.value)
                        availableSlots = WorkTimeUtils.getIntervalsForDay(workSchedule, wDay?.serverStr)
                    } else {
                        isMasterSlots = true
                    }

                    if (availableSlots.isNotEmpty()) {
                        // After sorting, the first slot gives the start and end, and the last slot
                        // may extend the end or open a break.
                        val timeSlots: List<TimeSlot> = availableSlots.sortedWith(ShiftComparator())

                        val firstSlot = timeSlots.first()
                        if (isMasterSlots) {
                            val start: LocalDateTime? = DateTimeUtils.parseDateTime(firstSlot.startTime)
                            selectedStartTime = start?.toLocalTime()
                        } else {
                            selectedStartTime = DateTimeUtils.parseTime(firstSlot.startTime)
                        }
                        if (isMasterSlots) {
                            // adjustTime turns an end on a later day into midnight; a master slot
                            // 20:00 to 02:00 the next day gives an end of 00:00.
                            selectedEndTime = adjustTime(DateTimeUtils.parseDateTime(firstSlot.endTime), time)
                        } else {
                            selectedEndTime = DateTimeUtils.parseTime(firstSlot.endTime)
                        }

                        val lastSlot = timeSlots.last()
                        if (firstSlot != lastSlot) {
                            val start: LocalTime?
                            if (isMasterSlots) {
                                val datetime: LocalDateTime? = DateTimeUtils.parseDateTime(lastSlot.startTime)
                                start = datetime?.toLocalTime()
                            } else {
                                start = DateTimeUtils.parseTime(lastSlot.startTime)
                            }
                            val end: LocalTime?
                            if (isMasterSlots) {
                                end = adjustTime(DateTimeUtils.parseDateTime(lastSlot.endTime), time)
                            } else {
                                end = DateTimeUtils.parseTime(lastSlot.endTime)
                            }

                            if (start != null && end != null) {
                                // A break is set only when the last slot starts after the first
                                // one ends and that end is not in hour 0. It runs from the first
                                // end to the start of the second slot. For 09:00-13:00 and
                                // 14:00-20:00 the result is 09:00-20:00 with break 13:00-14:00.
                                // For three slots 09-12, 13-15, 16-20 the break is 12:00-13:00,
                                // and the 15:00-16:00 gap is not represented.
                                if (start > selectedEndTime && (selectedEndTime == null || selectedEndTime!!.hour != 0)) {
                                    val breakSlot = timeSlots[1]
                                    breakStartTime = selectedEndTime
                                    breakEndTime =
                                            if (isMasterSlots) DateTimeUtils.parseDateTime(breakSlot.startTime)?.toLocalTime() else DateTimeUtils.parseTime(
                                                    breakSlot.startTime
                                            )
                                    selectedEndTime = end
                                } else if (end > selectedEndTime) {
                                    selectedEndTime = end
                                }
                            }
                        }

                        val buffer = DateTimeUtils.formatTimeRange(selectedStartTime, selectedEndTime)
                        view?.showTimeText(buffer)

                        // Shows the break and sets save enabled only when both break times are
                        // set.
                        updateTimeView(breakStartTime, breakEndTime)
                    }
                } else {
                    // User mode lists cells from 05:00 to 23:59 of the date, spaced by the day's
                    // working interval or 30 minutes. A cell is active when its time is inside
                    // [start, end) of an available range. Example: range 09:00-12:00 with a 30
                    // minute step marks 09:00 through 11:30 active, but not 12:00.
                    val startSlots: List<Pair<LocalDateTime, LocalDateTime>> = getAvailableSlots(time)

                    val wInterval: Int = daySchedule?.workingInterval ?: WorkTimeInterval.MEDIUM_30.minutes
                    val min: LocalDateTime = time.toLocalDate().atTime(DEFAULT_START_TIME)
                    val max: LocalDateTime = time.withHour(23).withMinute(59)

                    val interval: List<LocalDateTime> = WorkTimeUtils[min, max, wInterval]
                    val list: ArrayList<TimeSelection> = ArrayList(interval.size)
                    for (itemTime in interval) {
                        var active = false
                        for (range in startSlots) {
                            val start: LocalDateTime = range.first
                            val end: LocalDateTime = range.second

                            if (itemTime!! >= start && itemTime < end) {
                                active = true
                                break
                            }
                        }
                        list.add(TimeSelection(itemTime, active))
                    }
                    hourSlots = list
                    view?.showHourSlots(hourSlots)
                }
            }

            // The date is added only after prefilling, so the emptiness check above sees the state
            // before this tap.
            selectedDates.add(time)
        } else selectedDates.remove(time)

        updateButtons()

        // When the last date is removed, the working range and break are reset and shown as empty.
        if (selectedDates.isEmpty()) {
            selectedStartTime = null
            selectedEndTime = null
            val buffer = DateTimeUtils.formatTimeRange(null, null)
            view?.showTimeText(buffer)
            breakStartTime = null
            breakEndTime = null
            updateTimeView(null, null)
        }
    }

    // An end of 23:59 is handed to the picker as 00:00, so a day that ends at 23:59 shows as
    // ending at midnight.
    private fun showTimePicker(requestCode: Int, minTime: LocalTime, maxTime: LocalTime, start: LocalTime?,
                               end: LocalTime?
    ) {
        var rawEnd = end
        if (rawEnd != null && rawEnd!!.hour == MAX_END_TIME_HOUR && rawEnd!!.minute == MAX_END_TIME_MINUTE) {
            rawEnd = rawEnd!!.withHour(0).withMinute(0)
        }
        view?.showTimePicker(requestCode, minTime, maxTime, slotMinutes, start, rawEnd)
    }

    private fun updateTimeView(breakStart: LocalTime?, breakEnd: LocalTime?) {
        val buffer = DateTimeUtils.formatTimeRange(breakStart, breakEnd)
        view?.setTimeRangeText(buffer)

        // enable Save button only when both break times are set
        view?.setSaveEnabled(breakStart != null && breakEnd != null)
    }

    // Every control follows whether any date is selected; save also needs both break times.
    private fun updateButtons() {
        val empty = selectedDates.isEmpty()

        view?.setEmptyState(empty)
        view?.setClearVisible(!empty)
        view?.setBreakVisible(!empty)
        view?.setSelectionEnabled(!empty)
        view?.setSaveEnabled(!empty && breakStartTime != null && breakEndTime != null)

        // Hide save button when no dates are selected
        view?.setSaveButtonVisible(!empty)
    }

    // The cell is changed in place inside hourSlots, which is how the selection reaches
    // saveSchedule.
    override fun toggleHour(hourUIModel: TimeSelection) {
        hourUIModel.selected = !hourUIModel.selected
        view?.refreshHourList()
    }

    override fun showMode() {
        view?.showMode(calendarMode)
    }

    // Salon mode sends a TemporaryWorkingTime for masterId built from the picked range and break.
    // User mode compares either every available range (disabled) or the selected hour cells
    // against the available ranges, and sends the differences.
    override fun saveSchedule(disabled: Boolean) {
        if (isSalonMode) {
            dispatchState(ViewState.DIALOG)
            val temp = TemporaryWorkingTime()
            if (disabled) {
                val disabledDates: MutableList<TimeSlot> = ArrayList()
                for (date in selectedDates) {
                    // Each selected date becomes a zero-length slot, with start and end both set
                    // to that date-time.
                    disabledDates.add(
                            TimeSlot(
                                    DateTimeUtils.formatServerDateTime(date),
                                    DateTimeUtils.formatServerDateTime(date)
                            )
                    )
                }
                temp.disabledDates = disabledDates
            } else {
                val dates: MutableList<TimeSlot> = ArrayList()
                for (date in selectedDates) {
                    val startTime = selectedStartTime
                    val endTime = selectedEndTime
                    val breakStart: LocalTime? = breakStartTime
                    val breakEnd: LocalTime? = breakEndTime
                    val ranges: ArrayList<TimeSlot> = ArrayList()
                    // If either end of the working range is missing, the date adds no slots.
                    if (startTime != null && endTime != null) {
                        val start: LocalDateTime = date.toLocalDate().atTime(startTime)
                        // An end of 00:00 is read as midnight of the next day; 09:00-00:00 on the
                        // 5th becomes the 5th 09:00 to the 6th 00:00.
                        val end: LocalDateTime = if (endTime == LocalTime.MIDNIGHT) date.toLocalDate().plusDays(1).atStartOfDay()
                        else date.toLocalDate().atTime(endTime)

                        if (breakStart != null && breakEnd != null) {
                            val breakStartDateTime: LocalDateTime = date.toLocalDate().atTime(breakStart)
                            val breakEndDateTime: LocalDateTime = date.toLocalDate().atTime(breakEnd)

                            // Working day ends before the break starts (e.g., 09:00-17:00 with break 19:00-21:00)
                            // and does not end at midnight
                            if (endTime <= breakStart && endTime.hour != 0) {
                                ranges.add(
                                        TimeSlot(
                                                DateTimeUtils.formatServerDateTime(start),
                                                DateTimeUtils.formatServerDateTime(end)
                                        )
                                )
                            } else {
                                // morning slot
                                if (breakStart > startTime) {
                                    ranges.add(
                                            TimeSlot(
                                                    DateTimeUtils.formatServerDateTime(start),
                                                    DateTimeUtils.formatServerDateTime(breakStartDateTime)
                                            )
                                    )
                                }
                                // evening slot
                                if (breakEnd < endTime || (endTime.hour == 0 && breakEnd.hour != 0)) {
                                    ranges.add(
                                            TimeSlot(
                                                    DateTimeUtils.formatServerDateTime(breakEndDateTime),
                                                    DateTimeUtils.formatServerDateTime(end)
                                            )
                                    )
                                }
                            }
                        } else {
                            // no break: single slot
                            ranges.add(
                                    TimeSlot(
                                            DateTimeUtils.formatServerDateTime(start),
                                            DateTimeUtils.formatServerDateTime(end)
                                    )
                            )
                        }
                    }
                    dates.addAll(ranges)
                }
                temp.enabledDates = dates
            }
            // The local copy is read when the request is built.
            val masterId = masterId
            repository
                    .setMasterSchedule(salonId, masterId, temp)
                    .doOnComplete(WorkingTimeUpdater(this, disabled, temp))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(DialogCompletable(this, resManager, view))
        } else {
            val request = TemporaryWorkingTime()
            if (disabled) {
                val disabledDates: MutableList<TimeSlot> = ArrayList()
                for (date in selectedDates) {
                    val wDay = DayOfWeek.fromCode(date.dayOfWeek.value)
                    // Repeats the getAvailableSlots steps inline, then trims today's past time, so
                    // the whole remaining working time of each date is sent as disabled.
                    val intervals = WorkTimeUtils.getIntervalsForDay(daySchedule?.workingTime, wDay?.serverStr)
                    val slots: MutableList<Pair<LocalDateTime, LocalDateTime>> = ArrayList()
                    for (interval in intervals) {
                        val slotDate: Pair<LocalDateTime, LocalDateTime>? = WorkTimeUtils.getWorkIntervalForDate(interval, date)
                        if (slotDate != null) slots.add(slotDate)
                    }

                    val enabledTimeSlots: List<TimeSlot>? = daySchedule?.enabledIntervals
                    val enabledSlots: MutableList<Pair<LocalDateTime, LocalDateTime>> = ArrayList()
                    // enabled slots; filtered to the selected date below
                    if (enabledTimeSlots != null) {
                        for (timeInterval in enabledTimeSlots) {
                            val interval: Pair<LocalDateTime, LocalDateTime>? = WorkTimeUtils.getWorkDateRange(timeInterval)
                            if (interval != null) enabledSlots.add(interval)
                        }
                    }

                    // Combine manual working slots and extra enabled slots
                    val availableSlots: ArrayList<Pair<LocalDateTime, LocalDateTime>> = ArrayList(slots)
                    val enabledForSelected: MutableList<Pair<LocalDateTime, LocalDateTime>> = ArrayList()
                    for (slot in enabledSlots) {
                        if (date.toLocalDate() == slot.first.toLocalDate()) {
                            enabledForSelected.add(slot)
                        }
                    }
                    availableSlots.addAll(enabledForSelected)

                    // merge adjacent/contiguous slots
                    val merged: ArrayList<Pair<LocalDateTime, LocalDateTime>> = DateTimeUtils.mergeRanges(availableSlots)

                    // day-specific disabled slots for the selected date
                    val disabledTimeSlots: List<TimeSlot>? = daySchedule?.disabledIntervals
                    val disabledSlots: ArrayList<Pair<LocalDateTime, LocalDateTime>> = ArrayList()
                    if (disabledTimeSlots != null) {
                        val allDisabledSlots: MutableList<Pair<LocalDateTime, LocalDateTime>> = ArrayList()
                        for (timeInterval in disabledTimeSlots) {
                            val interval: Pair<LocalDateTime, LocalDateTime>? = WorkTimeUtils.getWorkDateRange(timeInterval)
                            if (interval != null) allDisabledSlots.add(interval)
                        }
                        for (slot in allDisabledSlots) {
                            if (date.toLocalDate() == slot.first.toLocalDate()) {
                                disabledSlots.add(slot)
                            }
                        }
                    }

                    var finalSlots: ArrayList<Pair<LocalDateTime, LocalDateTime>>? =
                            DateTimeUtils.subtractRanges(merged, disabledSlots)
                    val today: LocalDate = DateTimeUtils.now2().toLocalDate()
                    // Only today's ranges are trimmed; filterPastSlots returns null for an empty
                    // list, and then the date adds nothing.
                    if (date.toLocalDate() == today) {
                        finalSlots = filterPastSlots(finalSlots)
                    }

                    // Convert to TimeSlot list
                    val slotsList: MutableList<TimeSlot> = ArrayList()
                    if (finalSlots != null) {
                        for (slot in finalSlots) {
                            val start = DateTimeUtils.formatServerDateTime(slot.first)
                            val end = DateTimeUtils.formatServerDateTime(slot.second)
                            slotsList.add(TimeSlot(start, end))
                        }
                    }
                    disabledDates.addAll(slotsList)
                }
                request.disabledDates = disabledDates
            } else {
                val enabledDates: MutableList<TimeSlot> = ArrayList()
                val disabledDates: MutableList<TimeSlot> = ArrayList()
                // Read once, so every date in the loop is compared against the same moment.
                val today: LocalDateTime = DateTimeUtils.now2()
                for (date in selectedDates) {
                    val hours = getAvailableSlots(date)
                    val selectedHours: MutableList<TimeSelection> = ArrayList()
                    for (slot in hourSlots) {
                        // Selected cells at or before now are ignored only when the date is today,
                        // and the cell time is compared as it is. Cell times keep the date the
                        // grid was built for; the grouping below keeps only their time of day and
                        // puts them on each date.
                        if (slot.selected && (today.toLocalDate() == date.toLocalDate()) && slot.time!! <= today) {
                            continue
                        }
                        if (slot.selected) selectedHours.add(slot)
                    }

                    // Map selected hours to date-time points
                    val dateTimes: MutableList<LocalDateTime?> = ArrayList(selectedHours.size)
                    for (hour in selectedHours) {
                        dateTimes.add(hour.time)
                    }

                    val durationInMinutes = slotMinutes.toLong()

                    // Group consecutive times (appending +interval minutes for each contiguous chain)
                    val ranges: ArrayList<Pair<LocalDateTime, LocalDateTime>> = ArrayList()
                    // Groups consecutive cells into ranges, each cell lasting slotMinutes. With
                    // step 30, cells 09:00, 09:30, 10:00 and 14:00 give 09:00-10:30 and
                    // 14:00-14:30.
                    var i = 0
                    while (i < dateTimes.size) {
                        val start = dateTimes.get(i)
                        var j: Int = i
                        while (j < dateTimes.size) {
                            var end: LocalDateTime? = dateTimes.get(j)?.plusMinutes(durationInMinutes)
                            // Continue extending end while next point is contiguous (equals end)
                            if (j != dateTimes.size - 1 && end == dateTimes.get(j + 1)) {j++
                                continue
                            }
                            // A chain running past midnight is capped at 23:59 of its start day; a
                            // last cell at 23:30 ends at 00:00 the next day, which becomes 23:59.
                            if (end!!.toLocalDate().compareTo(start!!.toLocalDate()) > 0) {
                                end = end.minusDays(1).withHour(LAST_HOUR).withMinute(LAST_MINUTE)
                            }
                            ranges.add(
                                    Pair(
                                            date.toLocalDate().atTime(start.toLocalTime()),
                                            date.toLocalDate().atTime(end!!.toLocalTime())
                                    )
                            )
                            break
                        }
                        // The next chain starts after the last cell of this one.
                        i = j + 1
                    }

                    // Extract enabled hours
                    val filtered1 = filterPastSlots2(hours)
                    val sorted1 = filtered1.sortedWith(TimeSlotComparator())
                    val filtered2 = filterPastSlots2(ranges)
                    val sorted2 = filtered2.sortedWith(StartTimeComparator())

                    // Selected time outside the available ranges becomes enabled, and available
                    // time not selected becomes disabled. Example: available 09:00-18:00 and
                    // selected 08:00-10:00 give enabled 08:00-09:00 and disabled 10:00-18:00. With
                    // nothing available, every selected range is enabled.
                    val enabled = subtractIntervals(sorted1, sorted2)
                    val disabled = subtractIntervals(sorted2, sorted1)

                    // Trims today's ranges again; null results add nothing.
                    val enabledFiltered = filterPastSlots(enabled)
                    val disabledFiltered = filterPastSlots(disabled)

                    val enabledConverted: MutableList<TimeSlot>? = enabledFiltered?.map {
                        TimeSlot(
                                DateTimeUtils.formatServerDateTime(it.first),
                                DateTimeUtils.formatServerDateTime(it.second)
                        )
                    }?.toMutableList()
                    val disabledConverted: MutableList<TimeSlot>? = disabledFiltered?.map {
                        TimeSlot(
                                DateTimeUtils.formatServerDateTime(it.first),
                                DateTimeUtils.formatServerDateTime(it.second)
                        )
                    }?.toMutableList()

                    if (enabledConverted != null) enabledDates.addAll(enabledConverted)
                    if (disabledConverted != null) disabledDates.addAll(disabledConverted)
                }
                // Empty lists are sent as null.
                request.enabledDates = if (enabledDates.isEmpty()) null else enabledDates
                request.disabledDates = if (disabledDates.isEmpty()) null else disabledDates
            }

            val enabled: List<TimeSlot>? = request.enabledDates
            val disabled1: List<TimeSlot>? = request.disabledDates

            // Nothing differs, so the method returns without changing state or sending a request.
            if ((enabled == null || enabled.isEmpty()) && (disabled1 == null || disabled1.isEmpty())) {
                return
            }

            dispatchState(ViewState.DIALOG)
            // After saving, the schedule is fetched again and the result goes to DialogSubscriber.
            repository.setWorkingSchedule(request)
                    .andThen(repository.getMasterSchedule())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(DialogSubscriber(this, resManager, view))
        }
    }

    // The mode view is shown before reloading, so the layout matches the data that arrives.
    override fun onRefresh() {
        if (isSalonMode) {
            view?.showSalonMode()
        } else {
            view?.showUserMode()
        }
        loadAvailableTimes()
    }

    override fun onDayClicked(calendarDay: CalendarDay) {
    }

    // The break picker is bounded by the working range, or by 05:00-00:00 when none is set.
    // Request code 2 routes the result to the break branch of onTimeRangeChanged.
    override fun showBreakPicker() {
        var from = selectedStartTime
        if (from == null) {
            from = DEFAULT_START_TIME
        }
        var to = selectedEndTime
        if (to == null) {
            to = DEFAULT_END_TIME
        }
        showTimePicker(2, from, to, breakStartTime, breakEndTime)
    }

    // Matches modeName against each ResultKind value; null or an unknown name falls back to USER.
    public override fun setModeByName(modeName: String?) {
        var resultKind: ResultKind? = null
        for (type in ResultKind.values()) {
            if (type.value == modeName) {
                resultKind = type
                break
            }
        }
        this.calendarMode = resultKind ?: ResultKind.USER
    }

    // When schedules are not loaded yet, loadMasters shows the masters once it succeeds, and the
    // current date selection is kept. Otherwise the selection is cleared before the masters are
    // shown.
    override fun selectMaster(master: SelectableOption) {
        masters?.firstOrNull { it.selected }?.selected = false
        val masterId = master.id
        masters?.firstOrNull { it.id == masterId }?.selected = true
        this.masterId = masterId
        view?.showMasterSelection()
        if (masterSchedules == null) loadMasters()
        else {
            clearSelection()
            view?.showMasters()
        }
    }

    // Goes through the renamed property setter; masterId picks the schedule in
    // getMasterSchedulesForDate and the target of the salon-mode save.
    override fun setMasterId(id: Int) {
        this.masterId = id
    }

    // Salon mode asks whether the master has any enabled slot starting that day. User mode uses
    // the untrimmed available ranges, so today counts even after its working time has passed.
    override fun hasAvailableSlots(day: CalendarDay?): Boolean {
        if (day == null) return false
        if (isSalonMode) {
            val selectedDate = day.date
            val masterSlots: List<TimeSlot>? = getMasterSchedulesForDate(selectedDate)
            return !(masterSlots == null || masterSlots.isEmpty())
        }
        return getAvailableSlots(day.date).isNotEmpty()
    }

    // A result missing either time is ignored. A new working range does not clear a break that now
    // falls outside it.
    override fun onTimeRangeChanged(requestCode: Int, start: LocalTime?, end: LocalTime?) {
        if (start == null || end == null) return
        if (requestCode == 2) {
            breakStartTime = start
            breakEndTime = end
            updateTimeView(breakStartTime, breakEndTime)
        } else {
            selectedStartTime = start
            selectedEndTime = end
            val buffer = DateTimeUtils.formatTimeRange(start, end)
            view?.showTimeText(buffer)
        }
    }

    companion object {
        /**
         * The same values as the instance picker bounds; they serve as the grid start and the
         * break picker fallbacks.
         */
        private val DEFAULT_START_TIME: LocalTime = LocalTime.of(5, 0)
        private val DEFAULT_END_TIME: LocalTime = LocalTime.of(0, 0)
        private const val MAX_END_TIME_HOUR: Int = 23
        private const val MAX_END_TIME_MINUTE: Int = 59
        private const val LAST_HOUR: Int = 23
        private const val LAST_MINUTE: Int = 59

        // Builds ranges of [second] against the sorted ranges of [first]; null when nothing is left
        @JvmStatic
        fun subtractIntervals(
                first: List<Pair<LocalDateTime, LocalDateTime>>,
                second: List<Pair<LocalDateTime, LocalDateTime>>
        ): List<Pair<LocalDateTime, LocalDateTime>>? {
            // With nothing in first, second is returned as it is, even when empty, instead of
            // null. Traced cases: first 09:00-12:00 with second 11:00-13:00 gives 12:00-13:00;
            // with 08:00-10:00 it gives 08:00-09:00; with 14:00-15:00 it gives 14:00-15:00; with
            // 10:00-11:00 nothing is left and null is returned.
            if (first.isEmpty()) return second

            val result: ArrayList<Pair<LocalDateTime, LocalDateTime>> = ArrayList()
            // lastEnd is the end of the last second range that overlapped or preceded a first
            // range; pendingStart is the end of a first range that a second range ran past.
            var lastEnd: LocalDateTime? = null
            var pendingStart: LocalDateTime? = null
            for ((start, end) in first) {
                for ((otherStart, otherEnd) in second) {
                    if (otherStart < start) {
                        // A range starting inside the span already handled is skipped, unless an
                        // open pending start still has to be closed by it.
                        if (lastEnd != null && otherStart <= lastEnd && (pendingStart == null || pendingStart >= otherEnd)) {
                            continue
                        }
                        if (otherEnd <= start) {
                            result.add(Pair(pendingStart ?: otherStart, otherEnd))
                            pendingStart = null
                        } else if (otherEnd < start || otherEnd > end) {
                            // The part before the first range is kept; since this range runs past
                            // its end, the tail is left open from that end.
                            result.add(Pair(pendingStart ?: otherStart, start))
                            pendingStart = end
                        } else {
                            result.add(Pair(pendingStart ?: otherStart, start))
                            pendingStart = null
                        }
                    } else {
                        // Ranges starting at or after the end of this first range are left for the
                        // final pass and do not move lastEnd.
                        if (otherStart >= end) {
                            continue
                        }
                        if (otherEnd > end) {
                            pendingStart = end
                        }
                    }
                    lastEnd = otherEnd
                }
            }
            // Final pass: a range already reached by lastEnd only closes an open tail, as in
            // 11:00-13:00 against 09:00-12:00 giving 12:00-13:00. Ranges after lastEnd are copied
            // whole, and when nothing overlapped at all, second is copied entirely.
            if (lastEnd != null) {
                for ((otherStart, otherEnd) in second) {
                    if (lastEnd > otherStart) {
                        if (lastEnd <= otherEnd && pendingStart != null) {
                            result.add(Pair(pendingStart, otherEnd))
                        }
                        continue
                    }
                    result.add(Pair(otherStart, otherEnd))
                }
            } else {
                result.addAll(second)
            }
            return if (result.isEmpty()) null else result
        }

        // Time of [dateTime] when it falls on the day of [date], otherwise midnight
        @JvmStatic
        fun adjustTime(dateTime: LocalDateTime?, date: LocalDateTime): LocalTime? {
            // Example: 02:00 on the 6th with a date on the 5th gives 00:00, while 18:00 on the 5th
            // gives 18:00.
            if (dateTime == null) return null
            return if (dateTime.toLocalDate() == date.toLocalDate()) dateTime.toLocalTime()
            else date.toLocalTime().withHour(0).withMinute(0)
        }

        // Moves range ends at hour 0 to 23:59 of the same day
        @JvmStatic
        fun filterPastSlots2(slots: ArrayList<Pair<LocalDateTime, LocalDateTime>>): ArrayList<Pair<LocalDateTime, LocalDateTime>> {
            val result: ArrayList<Pair<LocalDateTime, LocalDateTime>> = ArrayList()
            for (slot in slots) {
                // Any end in hour 0, such as 00:30, becomes 23:59 on the same calendar date as the
                // end, so 18:00 to 00:00 on the 6th becomes 18:00 to 23:59 on the 6th.
                if (slot.second.hour == 0) {
                    val end = slot.second.withHour(23).withMinute(59)
                    result.add(Pair(slot.first, end))
                    continue
                }
                result.add(slot)
            }
            return result
        }
    }
}

/*
 * Produces the list of selectable times for one day of a booking screen and tells the view which
 * day, hours and selection to show. Hours come either from a fixed window stepped by
 * intervalMinutes, cut to times after now on the current day, or, when useSavedSlots is set, from
 * the free times of a loaded CalendarWorkTime. initialize sets the mode, start date and search
 * ids, and must run before loadData for them to take effect. onDateSelected fetches a schedule for
 * those ids and stores it in paymentSchedule, which later refreshes read. selectedDate picks the
 * day to render, and selectedDateTime marks the slot shown as selected.
 */
package timeslot

import app.mvp.view.clearError
import app.base.BasePresenter2
import com.selbenia.feelqueen.domain.entity.working_time.WorkTimeInterval
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.inject.Inject
import app.model.CalendarWorkTime
import app.mvp.view.BaseView
import observer.ViewCallbackObserver
import app.resources.ResourceProvider
import app.schedule2.WorkTimeUtils
import ui.model.TimeSelection
import app.booking.EventRepository
import app.booking.ui.DateTimeUtils
import io.reactivex.android.schedulers.AndroidSchedulers

class TimeSlotPresenter<T : TimeSlotView> @Inject constructor(
    private val repository: EventRepository,
    private val resourceManager: ResourceProvider
) : BasePresenter2<T>(null, resourceManager), SelectDateTimePresenter<T> {

    /**
     * Window for generated hours. Both builders read a 00:00 end as 23:59 of the same day, so the
     * default window runs from 05:00 to 23:59.
     */
    private val startTime = LocalTime.of(5, 0)
    private val endTime = LocalTime.of(0, 0)

    /**
     * Defaults to the current date-time, seconds included, unless initialize supplies one. Only a
     * slot equal to it in every field is marked selected.
     */
    private var selectedDateTime = DateTimeUtils.getCurrentDateTime()
    private var selectedDate: LocalDate = selectedDateTime.toLocalDate()

    private val intervalMinutes = WorkTimeInterval.MEDIUM_30.minutes

    /**
     * Set by initialize and replaced by each successful onDateSelected load.
     */
    private var paymentSchedule: CalendarWorkTime? = null
    private var useSavedSlots: Boolean = false
    private var isHighlighted: Boolean = false

    /**
     * Search filters passed unchanged to searchEvents in onDateSelected.
     */
    private var serviceId: Int? = null
    private var branchId: Int? = null
    private var dayIds: ArrayList<Int>? = null
    private var extraIds: ArrayList<Int>? = null
    private var selectedIds: ArrayList<Int>? = null


    /**
     * Wraps each generated time in a TimeSelection and marks as selected only the one exactly
     * equal to selectedDateTime.
     */
    private fun buildSlots(
        startDateTime: LocalDateTime,
        endDateTime: LocalDateTime
    ): ArrayList<TimeSelection> {
        val slots = WorkTimeUtils.generateTimes(startDateTime, endDateTime, intervalMinutes)

        return ArrayList(slots.map {
            TimeSelection(
                time = it,
                selected = it == selectedDateTime
            )
        })
    }

    /**
     * Refreshes only when the day changes; a new time on the same day leaves both the list and
     * selectedDateTime untouched.
     */
    override fun onTimeChanged(time: LocalDateTime) {
        if (time.toLocalDate() != selectedDate) {
            selectedDate = time.toLocalDate()
            refreshSlots()
        }
    }

    /**
     * Sends the day title in the device locale's "dd MMMM" pattern with its first character
     * upper-cased, or an empty string if formatting yields null. It then sends the hour list for
     * selectedDate in the current mode.
     */
    fun refreshSlots() {
        view?.showDateTitle(
            DateTimeUtils.formatDate(selectedDate, DateTimeFormatter.ofPattern("dd MMMM", Locale.getDefault()))
                ?.replaceFirstChar { char -> char.uppercaseChar() } ?: ""
        )

        view?.showHourList(
            if (useSavedSlots) getScheduledHours(selectedDate) else buildHours()
        )
    }

    /**
     * Keeps the free times of the last schedule day whose date parses to the given date. Each
     * entry is parsed as the day's date, a space, the entry and ":00", and entries that fail to
     * parse are dropped. With no schedule or no matching day, the list is empty.
     */
    private fun getScheduledHours(date: LocalDate): ArrayList<TimeSelection> {
        var times: List<LocalDateTime> = ArrayList()
        paymentSchedule?.workingTime?.forEach { day ->
            if (DateTimeUtils.parseDateYmd(day.date) == date) {
                times = day.freeTime.mapNotNull { DateTimeUtils.parseDateTime("${day.date} $it:00") }
            }
        }

        return ArrayList(times.map {
            TimeSelection(
                time = it,
                selected = it == selectedDateTime
            )
        })
    }

    /**
     * Today gets only the times after now; any other day gets the full startTime-to-endTime
     * window.
     */
    private fun buildHours(): ArrayList<TimeSelection> {
        return if (selectedDate == LocalDate.now()) {
            buildAfter(selectedDate)
        } else {
            buildSlots(startTime, endTime, selectedDate)
        }
    }

    private fun buildSlots(
        dayStart: LocalTime,
        dayEnd: LocalTime,
        date: LocalDate
    ): ArrayList<TimeSelection> {

        // If endTime is 00:00, treat it as the very end of the same day
        val safeEndTime = if (DateTimeUtils.isMidnight(dayEnd)) dayEnd.minusMinutes(1) else dayEnd

        // With the defaults, this spans 05:00 to 23:59 of the date. Left at 00:00, the end would
        // fall before the start on the same day.
        val startDateTime = LocalDateTime.of(date, dayStart)
        val endDateTime = LocalDateTime.of(date, safeEndTime)

        return buildSlots(startDateTime, endDateTime)
    }

    private fun buildAfter(date: LocalDate): ArrayList<TimeSelection> {
        // Seconds and nanos are cleared so the rounding lands exactly on interval boundaries.
        val nowTime = DateTimeUtils.getCurrentDateTime().toLocalTime().withSecond(0).withNano(0)
        // Round the current time up to the next interval boundary
        var rangeStartTime =
            nowTime.plusMinutes((intervalMinutes - (nowTime.minute % intervalMinutes)).toLong())

        // A rounded start that wraps past midnight, such as 23:45 to 00:00, becomes LocalTime.MAX,
        // which lies after the 23:59 end.
        if (rangeStartTime.isBefore(nowTime)) {
            rangeStartTime = LocalTime.MAX
        }

        // If endTime is 00:00, treat it as the very end of the same day
        val safeEndTime = if (DateTimeUtils.isMidnight(endTime)) endTime.minusMinutes(1) else endTime

        // Worked example with an interval of 30: at 10:07, 30 - 7 = 23 minutes are added, so the
        // range starts at 10:30. At exactly 10:30 a full 30 is added, so it starts at 11:00. The
        // startTime bound is not applied to today.
        val startDateTime = LocalDateTime.of(date, rangeStartTime)
        val endDateTime = LocalDateTime.of(date, safeEndTime)

        return buildSlots(startDateTime, endDateTime)
    }

    /**
     * Forwards the tapped time with the isHighlighted flag from initialize; selectedDateTime is
     * not updated here.
     */
    override fun onHourSelected(hourUIModel: TimeSelection) {
        view?.showHourSelected(hourUIModel.time, isHighlighted)
    }

    /**
     * Draws the date and the hour list, then switches the view into scheduled mode, re-sending any
     * held schedule, or into all-slots mode.
     */
    override fun loadData() {
        view?.showDate(selectedDateTime)

        refreshSlots()

        if (useSavedSlots) {
            view?.showScheduledSlots()
            paymentSchedule?.let { view?.showSchedule(it) }
        } else {
            view?.showAllSlots()
        }
    }

    /**
     * A null dateTime keeps the current date-time defaults, and null flags become false. The
     * schedule and ids are stored as given, nulls included.
     */
    override fun initialize(
        dateTime: LocalDateTime?,
        useSavedSlots: Boolean?,
        paymentSchedule: CalendarWorkTime?,
        isHighlighted: Boolean?,
        serviceId: Int?,
        branchId: Int?,
        dayIds: ArrayList<Int>?,
        extraIds: ArrayList<Int>?,
        selectedIds: ArrayList<Int>?
    ) {

        dateTime?.let {
            selectedDateTime = dateTime
            selectedDate = dateTime.toLocalDate()
        }

        this.useSavedSlots = useSavedSlots ?: false
        this.paymentSchedule = paymentSchedule
        this.isHighlighted = isHighlighted ?: false

        this.serviceId = serviceId
        this.branchId = branchId
        this.dayIds = dayIds
        this.extraIds = extraIds
        this.selectedIds = selectedIds
    }

    /**
     * The full ISO date from LocalDate.toString is sent as month. If searchEvents returns null,
     * nothing happens. Otherwise progress is shown, errors are cleared and the result is observed
     * on the main thread.
     */
    override fun onDateSelected(date: LocalDate) {
        repository.searchEvents(
            serviceIds = serviceId,
            branchIds = branchId,
            month = date.toString(),
            dayId = dayIds,
            employeeIds = selectedIds,
            extraIds = extraIds,
            null
        )?.let { events ->
            view?.showProgress()
            view?.clearError()
            events.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewCallbackObserver<CalendarWorkTime>(resourceManager, view) {
                    // Only success is overridden; the result is stored after onFinish and passed
                    // to the view, and the hour list is not refreshed.
                    override fun onSuccess(value: CalendarWorkTime) {
                        view?.onFinish()
                        paymentSchedule = value
                        view?.showSchedule(value)
                    }
                })
        }
    }
}

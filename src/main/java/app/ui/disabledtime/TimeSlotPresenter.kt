/*
 * Lets the user choose a date and a time range for one employee, then removes that range from the
 * employee's enabled working times on that day. loadArguments must run first. loadData then fills
 * the screen, and the view callbacks update selectedDate, startTime and endTime, which onApply
 * reads. onApply fetches the day's working times on an IO thread, cuts the range out of the
 * enabled intervals, uploads the result and reports to the view on the main thread.
 */
package app.ui.disabledtime

import app.base.BasePresenter2 as BasePresenter
import app.booking.MasterScheduleUseCase
import app.booking.ui.DateTimeUtils
import app.model.TemporaryWorkingTime
import app.model.TimeSlot
import app.resources.ResourceProvider as ResourceManager
import app.strings.DateConverter
import app.ui.dialog.ViewState
import observer.ViewObserver
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Locale
import javax.inject.Inject
import io.reactivex.schedulers.Schedulers
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * This Presenter disables the chosen time range of an employee on the selected date
 * @param masterScheduleUseCase provides the method to update the time available
 */
class TimeSlotPresenter<T : TimeSlotView> @Inject constructor(
        private val masterScheduleUseCase: MasterScheduleUseCase,
        private val resManager: ResourceManager
) : BasePresenter<T>(null, resManager), QuickDisablePresenter<T> {
    /**
     * Null until onTimeSelected runs, and loadData calls it, so both hold a range after loading.
     * onApply reads these properties inside the stream, so it uses the values present when the
     * response arrives.
     */
    override var startTime: LocalTime? = null
    override var endTime: LocalTime? = null
    private var title: String? = null
    private var selectedDate: LocalDateTime? = null
    /**
     * These bounds and slotMinutes go to showTimePickers as startTimeDefault, endTimeDefault and
     * minute. They are not the preselected range.
     */
    private val defaultStartDate = LocalTime.of(5, 0)
    private val defaultEndDate = LocalTime.of(0, 0)
    private val slotMinutes = 5
    /**
     * Both stay -1 until loadArguments runs, and onApply sends them unchanged.
     */
    private var employeeId = -1
    private var salonId = -1

    /**
     * Returns the stored range only when both ends are set; otherwise it proposes one hour from
     * the next full hour. Example: at 14:37 it gives 15:00 to 16:00. At 23:10 the next hour wraps
     * to 00:00, which becomes 10:00, giving 10:00 to 11:00.
     */
    private val defaultTimeRange: Pair<LocalTime, LocalTime>
        get() {
            val start: LocalTime?
            val end: LocalTime?
            if (startTime != null && endTime != null) {
                start = startTime
                end = endTime
            } else {
                var now = DateTimeUtils.now()
                        .toLocalTime()
                        .withMinute(0)
                        .withSecond(0)
                        .withNano(0)
                        .plusHours(1)
                if (now.hour == 0) {
                    now = now.withHour(10)
                }
                return Pair(now, now.plusHours(1))
            }
            return Pair(start!!, end!!)
        }

    /**
     * Only stores the inputs; nothing is shown until loadData.
     */
    override fun loadArguments(date: LocalDateTime, title: String, employeeId: Int, salonId: Int) {
        selectedDate = date
        this.title = title
        this.employeeId = employeeId
        this.salonId = salonId
    }

    /**
     * The chooser is preset to the current selection, which may still be null.
     */
    override fun onDateClicked() {
        if (view != null) {
            view!!.showDate(selectedDate)
        }
    }

    /**
     * Keeps the date for onApply and shows it as weekday, day, month name and year in the device
     * locale.
     */
    override fun onDateSelected(date: LocalDateTime) {
        selectedDate = date
        if (view != null) {
            view!!.showDateText(
                    DateTimeUtils.formatDate(
                            date.toLocalDate(),
                            DateTimeFormatter.ofPattern("EEEE, dd MMMM yyyy", Locale.getDefault())
                    )
            )
        }
    }

    override fun onTimeClicked() {
        val defaultTimeRange = defaultTimeRange
        if (view != null) {
            view!!.showTimePickers(
                    2,
                    defaultStartDate, defaultEndDate, slotMinutes, defaultTimeRange.first,
                    defaultTimeRange.second
            )
        }
    }

    /**
     * Only the two times are kept; type and breakText are not used.
     */
    override fun onTimeSelected(type: Int, startTime: LocalTime, endTime: LocalTime, breakText: String?) {
        this.startTime = startTime
        this.endTime = endTime
        val timeRange = DateTimeUtils.formatTimeRange(startTime, endTime)
        if (view != null) {
            view!!.showTimeRange(timeRange)
        }
    }

    /**
     * Uses the same callbacks as the view: first the normalized selected date, or now when none
     * was given, then defaultTimeRange, which is computed from the clock on first load and repeats
     * the stored range afterwards.
     */
    override fun loadData() {
        if (view != null) {
            view!!.showTitle(title)
        }
        onDateSelected(DateConverter.normalize(selectedDate ?: DateTimeUtils.now()))
        val defaultTimeRange = defaultTimeRange
        onTimeSelected(
                2,
                defaultTimeRange.first, defaultTimeRange.second, null
        )
    }

    /**
     * Returns without effect until a date is selected. The fetch covers 00:00 to the last
     * nanosecond of that date, and the dialog state is set before the request and again on
     * completion or error.
     */
    override fun onApply() {
        val date = selectedDate?.toLocalDate() ?: return
        val dayStart = date.atTime(LocalTime.MIN)
        val dayEnd = date.atTime(LocalTime.MAX)
        dispatchState(ViewState.DIALOG)
        val workingTimes = masterScheduleUseCase.workingTimeRepository
                .listMediaByIds(
                        salonId, listOf(employeeId),
                        DateTimeUtils.formatServerDateTime(dayStart),
                        DateTimeUtils.formatServerDateTime(dayEnd)
                )
                .subscribeOn(Schedulers.io())
        // Cuts the chosen time range out of the employee's enabled times and sends the result back
        workingTimes.flatMapCompletable { list ->
            val usersData = ArrayList<TemporaryWorkingTime>()
            // Only the first entry whose userId matches is used. With none, or with no
            // enabledDates, workingTime is null and nothing is uploaded.
            for (data in list) {
                if (data.userId == employeeId) {
                    usersData.add(data)
                }
            }
            val data = usersData.firstOrNull()
            val workingTime = data
                    ?.enabledDates
                    ?.let {
                        val start = if (startTime != null) date.atTime(startTime) else null
                        val end = if (endTime != null) date.atTime(endTime) else null
                        // If either time is unset, no change is computed and the stream completes
                        // without an upload.
                        if (start != null && end != null) {
                            ArrayList<Pair<LocalDateTime, LocalDateTime>>().apply {
                                for (allowedTime in it) {
                                    val timeStart = DateTimeUtils.parseDateTime(allowedTime.startTime)
                                    val timeEnd = DateTimeUtils.parseDateTime(allowedTime.endTime)
                                    val timeRange = if (timeStart != null && timeEnd != null) {
                                        Pair(timeStart, timeEnd)
                                    } else null
                                    // Enabled intervals whose start or end cannot be parsed are
                                    // dropped before cutting.
                                    timeRange?.run(this::add)
                                }
                            }.let { ArrayList(it) }.also {
                                // ListIterator.add inserts before the cursor, so added pieces are
                                // not visited again. Example: 09:00-18:00 cut by 12:00-13:00 gives
                                // 09:00-12:00 and 13:00-18:00. With 09:00-12:00 and 14:00-18:00
                                // cut by 11:00-15:00, the first becomes 09:00-11:00, the loop goes
                                // on, and the second becomes 15:00-18:00.
                                val it = it.listIterator()
                                while (it.hasNext()) {
                                    val slotRange = it.next()
                                    val splitInAvailable = start >= slotRange.first && start < slotRange.second
                                    val endInAvailable = end >= slotRange.first && end < slotRange.second
                                    if (splitInAvailable) {
                                        it.remove()
                                        if (slotRange.first != start) it.add(Pair(slotRange.first, start))
                                        // The chosen range reaches past this slot, so later slots
                                        // may still be covered or cut.
                                        if (end >= slotRange.second) continue
                                        it.add(Pair(end, slotRange.second))
                                        break
                                    }
                                    if (endInAvailable) {
                                        it.remove()
                                        it.add(Pair(end, slotRange.second))
                                        break
                                    }
                                    // A slot lying wholly inside the chosen range is removed.
                                    if (!(start <= slotRange.first && end >= slotRange.second)) continue
                                    it.remove()
                                }
                            }.let {
                                // The pair is (disabled, allowed). With no enabled time left, one
                                // zero-length slot at the day's midnight is sent as disabled and
                                // allowed is null. Otherwise the remaining intervals are sent as
                                // allowed and disabled is null.
                                if (it.isEmpty()) {
                                    listOf(
                                            DateTimeUtils.formatServerDateTime(date.atTime(LocalTime.MIN)).run {
                                                TimeSlot(this, this)
                                            }
                                    ) to null
                                } else null to it.map {
                                    TimeSlot(
                                            DateTimeUtils.formatServerDateTime(it.first),
                                            DateTimeUtils.formatServerDateTime(it.second)
                                    )
                                }
                            }
                        } else null
                    }
            if (workingTime != null) {
                val (disabledDates, allowedDates) = workingTime
                // TemporaryWorkingTime takes the allowed dates before the disabled ones, the
                // reverse of the pair's order.
                masterScheduleUseCase.workingTimeRepository.attachMedia(
                        salonId, employeeId,
                        TemporaryWorkingTime(employeeId, allowedDates, disabledDates)
                ).subscribeOn(Schedulers.io())
            } else {
                // An empty Completable lets onComplete run even when nothing is uploaded.
                Completable.fromAction { }
            }
        }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewObserver(resManager, view) {
            override fun onComplete() {
                setState(ViewState.DIALOG)
                if (view != null) {
                    view!!.showSelectedDate(DateTimeUtils.formatServerDateTime(dayStart))
                }
            }

            override fun showError(error: String, ex: Throwable) {
                super.showError(error, ex)
                setState(ViewState.DIALOG)
            }
        })
    }
}

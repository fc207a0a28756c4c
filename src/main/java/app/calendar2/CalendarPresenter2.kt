/*
 * Presenter for a calendar screen that loads one Monday-to-Sunday week of events and schedules at
 * a time, keeps the events per day, works out free hourly slots and tells the view what to show.
 * Most actions change selectedDate and then call loadEvents. loadEvents first loads masters when
 * needed, then fetches the whole week only when the selected day is missing from
 * calendarEventsCache. Choosing a date, time or master stores a temporary new event and nearby
 * dates in eventPrefs before the price screen opens. onStop registers the presenter with EventBus
 * and showNoEvents unregisters it; while registered, onEvent reloads the calendar on status
 * changes.
 */
package app.calendar2

import android.graphics.Bitmap
import android.os.Handler
import android.util.SparseArray
import app.base.BasePresenter2
import app.booking.EventListLoader
import app.booking.ui.DateTimeUtils
import app.booking.ui.EventFactory
import app.callback2.CallbackWrapper
import app.domain.event.Event2
import app.domain.salon.SalonMaster
import app.event.EventStatusInfo
import app.event2.EventOpenType
import app.search2.ResultKind
import app.model.CalendarWorkTimeDetails
import app.model.TemporaryWorkingTime
import app.model.TimeSlot
import app.model.WorkingTime
import app.prefs.LoginPrefs
import app.prefs.MetroSyncPrefs
import app.resources.ResourceProvider
import app.schedule2.WorkTimeUtils
import app.strings.DateConverter
import app.ui.dialog.ViewState
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.domain.entity.working_time.DayOfWeek as WorkingDay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.time.DayOfWeek
import java.time.LocalDateTime
import java.time.temporal.WeekFields
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import io.reactivex.subjects.PublishSubject
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Single

/**
 * The loader and resource provider go both to BasePresenter2 and to fields here. The two prefs
 * managers are kept only through the fields below.
 */
class CalendarPresenter2<V : CalendarView> @Inject constructor(
    val eventListLoader: EventListLoader,
    resManager: ResourceProvider,
    settingsPrefsManager: MetroSyncPrefs,
    userPrefsManager: LoginPrefs
) : BasePresenter2<V>(eventListLoader, resManager), CalendarPresenter<V> {

    /**
     * Set through setLoading. While true, onEventChosen, onEventRemoved and showEventDetails still
     * show the pending popup but do not move to the event's date.
     */
    var locked: Boolean = false
    /**
     * Used only on the non-master schedule path of loadEvents. When null, the work time is fetched
     * again. onRefresh resets it to null.
     */
    var customWorkingTime: CalendarWorkTimeDetails? = null
    var overrideSchedules: List<TemporaryWorkingTime>? = null
    /**
     * Set by onPhoneEntered and read once in onStart with toIntOrNull. Null or non-numeric text
     * leads to initView instead of an event fetch.
     */
    var preselectedEventId: String? = null
    /**
     * Null means the masters are not loaded yet, so onViewResumed calls loadEvents. An empty list
     * makes loadEvents skip the master request and makes loadMasters show the no-masters message.
     */
    var availableMasters: List<SalonMaster>? = null
    /**
     * When false, onCalendarDateChosen ignores every chosen date.
     */
    var calendarEventsEnabled: Boolean = false
    var currentHourSubject: BehaviorRelay<Int>? = null

    val resourceProvider: ResourceProvider = resManager
    val prefs: MetroSyncPrefs = settingsPrefsManager
    val userPreferences: LoginPrefs = userPrefsManager

    /**
     * Events per day, keyed by the DateTimeUtils.formatDateYmd string of the day. A missing key
     * for the selected day is what makes loadEvents fetch a new week. clearEventsCache empties it,
     * but it leaves calendarEventsCachePaged untouched.
     */
    val calendarEventsCache = ConcurrentHashMap<String, ArrayList<Event2>>()
    /**
     * Searched by id in onEvent to decide whether a status change concerns an event already on
     * screen.
     */
    var calendarEvents = ArrayList<app.calendar.Comparable<CalendarEvent>>()
    /**
     * Read only on a cache hit in loadEvents, and then only when hasManySalons is true.
     */
    val calendarEventsCachePaged = HashMap<String, ArrayList<app.calendar.Comparable<CalendarEvent>>>()
    /**
     * Starts at the current time. It is changed by selectDate and by onVisibleRangeChanged, which
     * sets it to the last visible date.
     */
    var selectedDate: LocalDateTime = DateTimeUtils.now()
    val sinceWeekAgoSubject: PublishSubject<Boolean> = PublishSubject.create()
    val imageBitmapCache = SparseArray<Bitmap>()

    /**
     * debounce waits for 500 ms of quiet on the computation scheduler. A burst such as repeated
     * resumes within half a second therefore causes one counter request, made with the last value
     * sent.
     */
    init {
        // Each emission reloads the event counters shown by the view
        sinceWeekAgoSubject.debounce(500L, TimeUnit.MILLISECONDS, Schedulers.computation()).subscribe { sinceWeekAgo ->
            eventListLoader.getEventCounters(sinceWeekAgo).observeOn(AndroidSchedulers.mainThread())
                .subscribe(CountSubscriber(this, resourceProvider, view))
        }
    }

    val imageCache = SparseArray<com.squareup.picasso.Target>()

    // The names the presenter's loaders, mappers and callbacks read the fields above by.
    val resourceManager: ResourceProvider get() = resourceProvider
    val repository: EventListLoader get() = eventListLoader
    val userPrefs: LoginPrefs get() = userPreferences
    /**
     * Reads and writes go straight through to calendarEvents, so assigning either name replaces
     * the same list.
     */
    var pagedEvents: ArrayList<app.calendar.Comparable<CalendarEvent>>
        get() = calendarEvents
        set(value) { calendarEvents = value }
    val eventPagesByDate get() = calendarEventsCachePaged
    val eventsByDate get() = calendarEventsCache
    var salons: List<SalonMaster>?
        get() = availableMasters
        set(value) { availableMasters = value }
    var selectedHourSubject: BehaviorRelay<Int>?
        get() = currentHourSubject
        set(value) { currentHourSubject = value }
    val bitmapCache get() = imageBitmapCache
    val pictureCache get() = imageCache
    var dateSelectable: Boolean
        get() = calendarEventsEnabled
        set(value) { calendarEventsEnabled = value }
    var temporaryWorkingTime: CalendarWorkTimeDetails?
        get() = customWorkingTime
        set(value) { customWorkingTime = value }
    /**
     * Type erasure means this cast does not check the elements. A list of another element type is
     * stored as is and fails only when an element is read as TemporaryWorkingTime.
     */
    @Suppress("UNCHECKED_CAST")
    var workingTimes: List<*>?
        get() = overrideSchedules
        set(value) { overrideSchedules = value as List<TemporaryWorkingTime>? }

    companion object {

        @JvmStatic
        fun getEventInterval(calendarEvent: Event2): Pair<LocalDateTime, LocalDateTime>? {
            // The start is parsed from clientAvatar and the end is start plus duration in minutes,
            // so 10:00 with 45 gives 10:45. An unparseable start yields null.
            val eventStart = DateTimeUtils.parseDateTime(calendarEvent.clientAvatar)
            val eventEnd = eventStart?.plusMinutes(calendarEvent.duration.toLong())
            return if (eventStart != null && eventEnd != null) {
                Pair(eventStart, eventEnd)
            } else {
                null
            }
        }

        /**
         * Cuts [min, max] into pieces that end on the hour. For 09:30 to 11:15 it gives
         * 09:30–10:00, 10:00–11:00 and 11:00–11:15. The result always has at least one pair, and
         * when min is not before max that pair is (min, max). Only minutes are reset, so seconds
         * and nanoseconds in min carry into every boundary.
         */
        @JvmStatic
        fun splitByHour(min: LocalDateTime, max: LocalDateTime): ArrayList<Pair<LocalDateTime, LocalDateTime>> {
            val result = ArrayList<Pair<LocalDateTime, LocalDateTime>>()
            var from = min
            var hasMoreRanges = true
            while (hasMoreRanges) {
                var to = from.plusHours(1).withMinute(0)
                if (to < max) {
                    result.add(Pair(from, to))
                    from = to
                    hasMoreRanges = true
                } else {
                    to = max
                    hasMoreRanges = false
                    result.add(Pair(from, to))
                }
            }
            return result
        }

        /**
         * Shows the selected date without the week-change flag and starts the first load. It shows
         * the loading state only while the tutorial flag in prefs is unset. Handler() with no
         * arguments uses the calling thread's Looper, so this must run on a thread that has one,
         * such as the main thread.
         */
        @JvmStatic
        fun initView(calendarPresenter2: CalendarPresenter2<*>) {
            calendarPresenter2.view?.showDateDetails(calendarPresenter2.selectedDate, false)
            calendarPresenter2.loadEvents(null)

            val showed = calendarPresenter2.prefs.getBoolean("tutorial_event_schedule_showed")
            if (!showed) {
                calendarPresenter2.view?.showLoading()
            }
            Handler().postDelayed(androidx.activity.b_2(16, calendarPresenter2), 500L)
        }

        /**
         * Builds one CalendarEvent per slot in the same order. The list is presized to the number
         * of slots.
         */
        @JvmStatic
        fun toEventItems(slots: ArrayList<EventSlots>): ArrayList<CalendarEvent> {
            return slots.mapTo(ArrayList(slots.size)) {
                CalendarEvent(
                    start = it.startTime,
                    end = it.endTime,
                    masterId = it.masterId
                )
            }
        }
    }

    /**
     * Acts only when date selection is enabled and the chosen moment is later than now. It stores
     * the chosen time, the end of the previous event and the start of the next one in eventPrefs,
     * then prepares a new event for masterId and opens the price view. Logged-in masters get
     * NEW_EVENT_BY_SALON and other users get NEW_EVENT_BY_MASTER.
     */
    override fun onCalendarDateChosen(time: Calendar, masterId: Int?) {
        val selectedDate = DateTimeUtils.toLocalDateTime(time.time)

        if (calendarEventsEnabled && selectedDate.isAfter(DateTimeUtils.now())) {
            view?.hideProgress()

            val eventPrefs = eventListLoader.eventPrefs
            eventPrefs.putObject("temp_date", selectedDate, eventPrefs.getSerializer())
            val eventDate = DateTimeUtils.formatDateYmd(selectedDate)
            val events = calendarEventsCache[eventDate]

            // End of the last event that finishes before the chosen time
            var previousEventEnd: LocalDateTime? = null
            if (events != null && !events.isEmpty()) {
                // Events are visited in StartTimeComparator order, and the loop stops at the first
                // event still running at the chosen time. With ends at 10:00 and 11:30 and a
                // choice of 11:00, 10:00 is kept and 11:30 stops the loop. An event ending exactly
                // at the chosen time counts as previous, and events whose start cannot be parsed
                // are skipped.
                for (event in events.sortedWith(StartTimeComparator(this))) {
                    val eventEnd = getEventInterval(event)?.second
                    if (eventEnd != null) {
                        if (selectedDate < eventEnd) {
                            break
                        }
                        previousEventEnd = eventEnd
                    }
                }
            }

            // Start of the nearest event that begins after the chosen time
            var nextEventStart: LocalDateTime? = null
            if (events != null && !events.isEmpty()) {
                for (event in events.sortedWith(EventStartComparator())) {
                    val eventStart = DateTimeUtils.parseDateTime(event.clientAvatar)
                    if (eventStart != null) {
                        if (selectedDate > eventStart) {
                            break
                        }
                        nextEventStart = eventStart
                    }
                }
            }
            // Both values are written even when null, so a day with no neighbouring events stores
            // null for them.
            eventPrefs.putObject("previous_event_end_date", previousEventEnd, eventPrefs.getSerializer())
            eventPrefs.putObject("next_event_start_date", nextEventStart, eventPrefs.getSerializer())
            prepareNewEvent(masterId)
            val addEventMode = if (userPreferences.isLoggedInUserMaster()) EventOpenType.NEW_EVENT_BY_SALON else EventOpenType.NEW_EVENT_BY_MASTER
            view?.showPrice(addEventMode)
        }
    }

    /**
     * The master is matched by id. A null or unknown id gives a new event without a master.
     */
    fun prepareNewEvent(masterId: Int?) {
        val currentMaster = availableMasters?.find { masterId != null && it.id == masterId }
        val newEvent = EventFactory.newEvent(master = currentMaster)
        eventListLoader.eventPrefs.setTempEvent(newEvent)
    }

    /**
     * Returns 2 when the day has a new PENDING event, 1 when it has any events, and 0 otherwise. A
     * day missing from the cache also gives 0, the same as an empty day.
     */
    override fun findDayIndex(date: LocalDateTime): Int {
        val events = calendarEventsCache[DateTimeUtils.formatDateYmd(date)]
        val pendingEvent = events?.find { it.isNew && it.status == EventStatus.PENDING }
        return if (pendingEvent != null) 2 else if (events != null && !events.isEmpty()) 1 else 0
    }

    /**
     * The popup is shown before the lock check, so it appears even while loading. Clearing the
     * cache makes the forced selectDate fetch the event's week again. The result of isNewWeek is
     * unused; it is called only so the date header is refreshed when the week differs.
     */
    override fun onEventChosen(event: Event2?) {
        if (event != null) {
            showCustomPopup()
            if (!locked) {
                val eventDate = DateTimeUtils.parseDateTime(event.clientAvatar) ?: return
                clearEventsCache()
                isNewWeek(eventDate, selectedDate)
                selectDate(eventDate, true, false)
            }
        }
    }

    fun clearEventsCache() {
        calendarEventsCache.clear()
    }

    /**
     * The argument is used as the hour to scroll to, not as a master id. Masters are requested
     * only for a logged-in master whose master list is still null or non-empty; everyone else goes
     * straight to the completion step.
     */
    fun loadEvents(masterId: Int?) {
        val masters = availableMasters
        val loader: Completable = if (masters != null && masters.isEmpty() || !userPreferences.isLoggedInUserMaster()) {
            // No salon masters to load
            Completable.fromAction { }
        } else {
            val zalriTix = eventListLoader.getZalriTix().subscribeOn(Schedulers.io())
            val masterMapper = MasterMapper(this)
            val mappedMasters = zalriTix.map { masterMapper(it) }
            val observedMasters = mappedMasters.observeOn(AndroidSchedulers.mainThread())
            val mastersViewUpdater = MastersViewUpdater(this)
            // fromSingle drops the mapped value, so the completion step runs only after
            // MastersViewUpdater has handled the mapped masters.
            Completable.fromSingle(observedMasters.map { mastersViewUpdater(it) })
        }
        loader.subscribe(object : observer.ViewObserver(resourceProvider, view) {
            override fun onComplete() {
                val presenter = this@CalendarPresenter2
                // Without an explicit hour, today scrolls to the current hour when it falls in
                // 5..24. Other days get no scroll, so at 03:00 today nothing is scrolled.
                var customStartTime = masterId
                if (customStartTime == null) {
                    val now = DateTimeUtils.now()
                    customStartTime = if (presenter.selectedDate.toLocalDate() == now.toLocalDate()) {
                        val nowHour = DateTimeUtils.now().hour
                        if (nowHour in 5..24) nowHour else null
                    } else {
                        null
                    }
                }
                val date = DateTimeUtils.formatDateYmd(presenter.selectedDate)

                // A cache miss rebuilds the whole week. A cache hit redraws from
                // calendarEventsCachePaged only when there are more than three masters; otherwise
                // nothing is shown from this branch.
                if (calendarEventsCache[date] == null) {
                    clearEventsCache()

                    if (!date.isBlank()) {
                        presenter.disposables.clear()
                        presenter.dispatchState(ViewState.DIALOG)
                        // Steps back to Monday and forward to Sunday, both at midnight. For a
                        // Wednesday, 3 - 1 = 2 days back and 7 - 3 = 4 days forward.
                        val startOfWeek = DateTimeUtils.parseDateYmd(date)?.let { day ->
                            day.minusDays((day.dayOfWeek.value - DayOfWeek.MONDAY.value).toLong()).atStartOfDay()
                        }
                        val endOfWeek = DateTimeUtils.parseDateYmd(date)?.let { day ->
                            day.plusDays((DayOfWeek.SUNDAY.value - day.dayOfWeek.value).toLong()).atStartOfDay()
                        }

                        // If no week start could be formatted, the selected day itself becomes the
                        // lower bound.
                        var beforeDate = DateTimeUtils.formatDateYmd(startOfWeek)
                        if (beforeDate.isEmpty()) {
                            beforeDate = date
                        }
                        // The upper bound is the Monday after the week, one day past Sunday. If
                        // that cannot be formatted, it is the day after the selected date.
                        var afterDate = DateTimeUtils.formatDateYmd(endOfWeek?.plusDays(1))
                        if (afterDate.isEmpty()) {
                            afterDate = DateTimeUtils.formatDateYmd(DateTimeUtils.parseDateTime(date)?.plusDays(1))
                        }

                        val weekEvents = eventListLoader.getWeekEvents(beforeDate, afterDate)
                        val eventCacheUpdater = EventCacheUpdater(presenter, startOfWeek, endOfWeek)
                        val cachedEvents = weekEvents.map { eventCacheUpdater(it) }

                        // Non-master users load their own working time; logged-in masters load
                        // schedules and slots for every known master over the same date range.
                        val scheduleLoader: Completable
                        if (!userPreferences.isLoggedInUserMaster()) {
                            val workTime = customWorkingTime
                            // A working time already held is reused without a request. Otherwise
                            // it is fetched, WorkTimeFallback provides the replacement Single on
                            // error, and WorkTimeSaver maps the result.
                            var workTimeDetails = if (workTime != null) Single.fromCallable { workTime } else null
                            if (workTimeDetails == null) {
                                val workTimeFallback = WorkTimeFallback(presenter)
                                val resumed = eventListLoader.getWorkTimeDetails().onErrorResumeNext { workTimeFallback(it) }
                                val workTimeSaver = WorkTimeSaver(presenter)
                                workTimeDetails = resumed.map { workTimeSaver(it) } as Single<CalendarWorkTimeDetails>
                            }
                            val scheduleFetcher = WeekFetchMapper(presenter, beforeDate, afterDate)
                            scheduleLoader = Completable.fromSingle(workTimeDetails.map { scheduleFetcher(it) })
                        } else {
                            // fromCallable reads availableMasters only when the chain runs, and a
                            // null list becomes empty.
                            val zalriTix = Single.fromCallable { availableMasters.orEmpty() }
                            val masterIds = zalriTix.map { MasterIdsMapper(it) }
                            val salonScheduleFetcher = SalonScheduleFetcher(presenter, beforeDate, afterDate)
                            val schedules = masterIds.flatMap { salonScheduleFetcher(it) }
                            val salonScheduleMapper = SalonScheduleMapper(presenter)
                            val mappedSchedules = schedules.map { salonScheduleMapper(it) as List<TemporaryWorkingTime> }
                            val salonSlotsLoader = SalonSlotsLoader(presenter, beforeDate, afterDate)
                            scheduleLoader = mappedSchedules.flatMapCompletable { salonSlotsLoader(it) }
                        }
                        val eventsScheduleLoader = EventsScheduleLoader(presenter, scheduleLoader)
                        // The week's events are mapped through EventCacheUpdater first. The
                        // schedule loader is started through EventsScheduleLoader afterwards, all
                        // of it on the io scheduler.
                        val weekLoader = cachedEvents.flatMapCompletable { eventsScheduleLoader(it) }.subscribeOn(Schedulers.io())
                        weekLoader.observeOn(AndroidSchedulers.mainThread())
                            .subscribe(WeekLoadSubscriber(presenter, date, customStartTime, resourceProvider, presenter.view))
                    }
                } else if (hasManySalons()) {
                    val cachedEvents = calendarEventsCachePaged[date]
                    showEvents(cachedEvents ?: ArrayList(), customStartTime, false)
                }
            }
        })
    }

    /**
     * Free slots for one day. The day's intervals from temporaryWorkingTime and the locked ranges
     * on that day are merged as occupied time. The temporarily available slots are subtracted, and
     * that day's cached events are added. The gaps between fromDate, the merged ranges and toDate
     * are then cut by hour. With 09:00 to 13:00 and one range 10:00–11:00, the slots are
     * 09:00–10:00, 11:00–12:00 and 12:00–13:00. An unknown weekday code gives an empty list.
     */
    fun buildFreeSlots(
        fromDate: LocalDateTime,
        toDate: LocalDateTime,
        temporaryWorkingTime: WorkingTime?,
        lockedDateRanges: List<TimeSlot>?,
        temporarilyAvailableSlots: List<TimeSlot>?,
        itemId: Int?
    ): ArrayList<EventSlots> {
        var min = fromDate
        val possibleDay = WorkingDay.fromCode(fromDate.dayOfWeek.value)
        val freeRanges = ArrayList<Pair<LocalDateTime, LocalDateTime>>()
        if (possibleDay != null) {
            val dayRanges = temporaryWorkingTime
                ?.let { WorkTimeUtils.getIntervalsForDay(it, possibleDay.serverStr) }
                ?.mapNotNull { WorkTimeUtils.getWorkIntervalForDate(it, fromDate) }
                ?: ArrayList()
            val lockedRanges = lockedDateRanges
                ?.mapNotNull { WorkTimeUtils.getWorkDateRange(it) }
                ?: ArrayList()
            val ranges = ArrayList(dayRanges)
            ranges.addAll(lockedRanges.filter { fromDate.toLocalDate() == it.first.toLocalDate() })
            val mergedRanges = DateTimeUtils.mergeRanges(ranges)
            val excludedRanges = temporarilyAvailableSlots
                ?.mapNotNull { WorkTimeUtils.getWorkDateRange(it) }
                ?.filter { fromDate.toLocalDate() == it.first.toLocalDate() }
                ?: ArrayList()
            val occupiedRanges = DateTimeUtils.subtractRanges(mergedRanges, excludedRanges)
            // With itemId set, only that master's events block time; a null itemId counts every
            // event of the day. Events whose start cannot be parsed are left out.
            val eventRanges = calendarEventsCache[DateTimeUtils.formatDateYmd(fromDate)]?.mapNotNull {
                val start = DateTimeUtils.parseDateTime(it.clientAvatar)
                if (start != null && (itemId == null || it.masterId == itemId)) {
                    Pair(start, start.plusMinutes(it.duration.toLong()))
                } else {
                    null
                }
            }
            if (eventRanges != null) {
                occupiedRanges.addAll(eventRanges)
            }
            // The gaps between the occupied ranges become hourly free slots
            val gaps = ArrayList<Pair<LocalDateTime, LocalDateTime>>()
            // Ranges are merged again and sorted, so each range ends before the next begins and
            // min only moves forward past occupied time.
            for (range in DateTimeUtils.mergeRanges(occupiedRanges).sortedWith(DateTimeComparator())) {
                val start = range.first
                if (start.isAfter(min)) {
                    gaps.addAll(splitByHour(min, start))
                }
                min = range.second
            }
            if (toDate.isAfter(min)) {
                gaps.addAll(splitByHour(min, toDate))
            }
            freeRanges.addAll(gaps)
        }
        return freeRanges.mapTo(ArrayList(freeRanges.size)) {
            EventSlots(
                DateTimeUtils.toCalendar(it.first),
                DateTimeUtils.toCalendar(it.second),
                itemId
            )
        }
    }

    /**
     * Returns Unit when there is no view attached.
     */
    override fun onMasterSelected(pos: Int?) = view?.showService(ResultKind.SALON, pos) ?: Unit

    /**
     * The last visible date becomes the selection. Events reload only when it lies in a different
     * week from selectedDateTime, and a null selectedDateTime never reloads.
     */
    override fun onVisibleRangeChanged(
        firstDate: Calendar,
        lastDate: Calendar,
        selectedDateTime: LocalDateTime?
    ) {
        val lastVisibleDate = DateTimeUtils.toLocalDateTime(lastDate.time)
        selectedDate = lastVisibleDate
        view?.setSelectedDateTitle(DateConverter.normalize(lastVisibleDate))
        if (isNewWeek(lastVisibleDate, selectedDateTime)) {
            loadEvents(null)
        }
    }

    /**
     * True only for more than three masters; null or three or fewer gives false.
     */
    fun hasManySalons(): Boolean {
        val masters = availableMasters
        return masters != null && masters.size > 3
    }

    /**
     * Compares ISO week numbers, where weeks start on Monday. As a side effect it shows the date
     * header with the changed flag when the weeks differ. A null date always gives false.
     */
    fun isNewWeek(currentDate: LocalDateTime, date: LocalDateTime?): Boolean {
        if (date != null) {
            val fields = WeekFields.ISO
            if (date.get(fields.weekOfWeekBasedYear()) != currentDate.get(fields.weekOfWeekBasedYear())) {
                view?.showDateDetails(currentDate, true)
                return true
            }
        }
        return false
    }

    /**
     * pos is compared with master ids, not with list positions.
     */
    override fun onServiceSelected(pos: Int?) {
        val master = availableMasters?.find { pos != null && it.id == pos }
        master?.let { view?.showEmployee(it) }
    }

    /**
     * The popup info is shown once, then reset to null in eventPrefs, so later calls show nothing
     * until new info is stored.
     */
    fun showCustomPopup() {
        val eventPrefs = eventListLoader.eventPrefs
        val popupInfo = eventPrefs.getCustomPopupInfo()
        if (popupInfo != null) {
            view?.onNotice(popupInfo)
            eventPrefs.putObject("custom_popup_info", null, eventPrefs.getSerializer())
        }
    }

    fun showEvents(events: ArrayList<app.calendar.Comparable<CalendarEvent>>, startHour: Int?, isRefresh: Boolean) {
        view?.showEvents(events, isRefresh)
        view?.setSelectedDateTitle(DateConverter.normalize(selectedDate))
        if (startHour != null) {
            view?.setSelectedPosition(startHour)
        }
    }

    /**
     * Masters and events are loaded again only when the master list was never set. Counters are
     * always requested, with false passed as sinceWeekAgo.
     */
    override fun onViewResumed() {
        if (availableMasters == null) {
            loadEvents(null)
        }
        sinceWeekAgoSubject.onNext(false)
    }

    /**
     * As in onServiceSelected, pos is matched against employee ids.
     */
    override fun onEmployeeSelected(pos: Int?) {
        val employee = availableMasters?.find { pos != null && it.id == pos }
        employee?.let {
            view?.showTimeSlot(
                selectedDate,
                employee.fullName,
                employee.id,
                userPreferences.getLoggedInSalonId()
            )
        }
    }

    /**
     * Dropping customWorkingTime as well makes the non-master path fetch the working time again
     * instead of reusing it.
     */
    override fun onRefresh() {
        clearEventsCache()
        customWorkingTime = null
        loadEvents(null)
    }

    /**
     * Same flow as onEventChosen, but the reload scrolls to the event's hour.
     */
    override fun onEventRemoved(event: Event2?) {
        if (event != null) {
            showCustomPopup()
            if (!locked) {
                val eventDate = DateTimeUtils.parseDateTime(event.clientAvatar) ?: return
                clearEventsCache()
                isNewWeek(eventDate, selectedDate)
                selectDate(eventDate, true, true)
            }
        }
    }

    /**
     * Logged-in masters get the calendar and header; other users get swiping instead. A numeric
     * preselectedEventId opens that event through EventIdSubscriber; otherwise initView starts the
     * normal load.
     */
    override fun onStart() {
        val showCalendar = userPreferences.isLoggedInUserMaster()
        view?.setCalendarEnabled(showCalendar)
        view?.setSwipeEnabled(!showCalendar)
        view?.setHeaderVisible(userPreferences.isLoggedInUserMaster())

        eventListLoader.accountScheduleCache().observeOn(AndroidSchedulers.mainThread())
            .subscribe(AvailabilityFlagSubscriber(this, resourceProvider, view))

        eventListLoader.getAvailableTimeSlotsFrom().observeOn(AndroidSchedulers.mainThread())
            .subscribe(SlotAvailabilitySubscriber(this, resourceProvider, view))

        val eventLinkId = preselectedEventId?.toIntOrNull()
        if (eventLinkId != null) {
            eventListLoader.getData(eventLinkId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(EventIdSubscriber(this, resourceProvider, view))
        } else {
            initView(this)
        }
    }

    /**
     * EventBus throws if the same subscriber registers twice, so the check keeps repeated onStop
     * calls from failing.
     */
    override fun onStop() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Clears the stored date and prepares a new event without a master, then opens the price view
     * in the same mode as onCalendarDateChosen.
     */
    override fun clearSelection() {
        val eventPrefs = eventListLoader.eventPrefs
        eventPrefs.putObject("temp_date", null, eventPrefs.getSerializer())
        prepareNewEvent(null)
        val addEventMode = if (userPreferences.isLoggedInUserMaster()) EventOpenType.NEW_EVENT_BY_SALON else EventOpenType.NEW_EVENT_BY_MASTER
        view?.showPrice(addEventMode)
    }

    /**
     * Logged-in masters need at least one known master before the picker opens; other users always
     * get the USER picker.
     */
    override fun loadMasters() {
        val type = if (userPreferences.isLoggedInUserMaster()) {
            ResultKind.SALON
        } else {
            ResultKind.USER
        }
        if (type == ResultKind.SALON) {
            val masters = availableMasters
            if (masters == null || masters.isEmpty()) {
                view?.showText(resourceProvider.getNoMastersMessage())
                return
            }
        }
        view?.showService(type, null)
    }

    /**
     * Does nothing for the same day unless forceReload is set. The hour is used for scrolling only
     * when requested and in 5..24. Calendar months start at 0, hence monthValue - 1. The time
     * fields keep the values from getInstance.
     */
    override fun selectDate(date: LocalDateTime, forceReload: Boolean, scrollToHour: Boolean) {
        if (date.toLocalDate() != selectedDate.toLocalDate() || forceReload) {
            selectedDate = date
            var startHour: Int? = null
            if (scrollToHour) {
                val hour = date.hour
                if (hour in 5..24) {
                    startHour = hour
                }
            }
            loadEvents(startHour)
            view?.let {
                val day = date.toLocalDate()
                val calendar = Calendar.getInstance()
                calendar.set(day.year, day.monthValue - 1, day.dayOfMonth)
                it.setCalendarDate(calendar)
            }
        }
    }

    override fun onDateChanged(date: LocalDateTime) {
        selectDate(date, false, false)
    }

    /**
     * Only shows the loading state; it does not start a load.
     */
    override fun reloadEvents() {
        view?.showLoading()
    }

    /**
     * The value is read later in onStart as the id of the event to open.
     */
    override fun onPhoneEntered(phone: String?) {
        preselectedEventId = phone
    }

    /**
     * Runs on the main thread. A change to an event already in calendarEvents reloads the current
     * week; any other event is fetched by id and handled by DateAvailabilitySubscriber.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventStatusInfo?) {
        if (event != null) {
            val eventId = event.eventId
            val previousEvent = calendarEvents.find { it.id == eventId }
            if (previousEvent != null) {
                clearEventsCache()
                loadEvents(null)
                return
            }
            eventListLoader.getData(eventId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(DateAvailabilitySubscriber(this, resourceProvider, view))
        }
    }

    /**
     * The text is parsed as a date-time, and a reload happens only when that day is present in the
     * cache. Unparseable text does nothing.
     */
    override fun onNameEntered(name: String?) {
        val date = DateTimeUtils.parseDateTime(name)
        if (date != null) {
            val eventDate = DateTimeUtils.formatDateYmd(date)
            val events = calendarEventsCache[eventDate]

            if (events != null) {
                clearEventsCache()
                loadEvents(null)
            }
        }
    }

    /**
     * Same flow as onEventRemoved, scrolling to the event's hour after the forced reload.
     */
    override fun showEventDetails(event: Event2?) {
        if (event != null) {
            showCustomPopup()
            if (!locked) {
                val eventDate = DateTimeUtils.parseDateTime(event.clientAvatar) ?: return
                clearEventsCache()
                isNewWeek(eventDate, selectedDate)
                selectDate(eventDate, true, true)
            }
        }
    }

    override fun setLoading(isLoading: Boolean) {
        this.locked = isLoading
    }

    /**
     * Same steps as the end of onCalendarDateChosen, without storing any dates.
     */
    override fun onTimeSelected(masterId: Int?) {
        prepareNewEvent(masterId)
        val addEventMode = if (userPreferences.isLoggedInUserMaster()) EventOpenType.NEW_EVENT_BY_SALON else EventOpenType.NEW_EVENT_BY_MASTER
        view?.showPrice(addEventMode)
    }

    /**
     * Ends EventBus delivery begun in onStop.
     */
    override fun showNoEvents() {
        EventBus.getDefault().unregister(this)
    }
}

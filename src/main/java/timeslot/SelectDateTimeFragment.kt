/*
 * Shows a bottom sheet with a month calendar and a four-column grid of hours, and reports the
 * chosen date-time to a listener. The factory packs the launch options into arguments, onCreate
 * hands them to the presenter, and onViewCreated wires up the calendar, the hour grid and the
 * close button before asking the presenter to load data. The presenter then drives the display
 * back through the TimeSlotView methods: showDate, showSchedule, showHourList and the decorator
 * choices. Last it calls showHourSelected, which notifies the listener and can dismiss the sheet.
 * Views are looked up through a per-id cache that is emptied when the view is destroyed.
 */
package timeslot

import app.ui.getDimensionAttribute
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.DefaultDayDecorator
import app.dialogs.BaseBottomSheetDialog
import app.model.CalendarWorkTime
import app.ui.adapter.TypedItemAdapter
import app.ui.dismissSafely
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.prointeractive.materialcalendarview.MaterialCalendarView
import dates.isToday
import dates.minCalendarDate
import app.booking.ui.DateTimeUtils.oneYearFromNow
import app.booking.ui.DateTimeUtils.parseDateYmd
import dates.toCalendarDay
import observer.subscribe
import com.prointeractive.materialcalendarview.CalendarDay
import com.prointeractive.materialcalendarview.DayViewDecorator
import com.prointeractive.materialcalendarview.DayViewFacade
import search2.BottomSheetShowListener
import ui.spacing.GridSpacingDecoration
import ui.model.TimeSelection
import java.time.LocalDateTime
import javax.inject.Inject

class SelectDateTimeFragment : BaseBottomSheetDialog(), TimeSlotView {

    override fun layoutResId() = R.layout.bottom_sheet_select_date_time

    /**
     * Filled by injection in onAttach, so nothing may touch it before that. Every lifecycle method
     * below relies on it being set.
     */
    @Inject
    lateinit var presenter: SelectDateTimePresenter<TimeSlotView>

    /**
     * Receives the final pick. It is set in onAttach and cleared in onDetach, so a pick made
     * outside that window is dropped.
     */
    private var listener: TimeSelectionListener? = null
    /**
     * Backs the hour grid. It is created in onViewCreated only when a context is present, so
     * showHourList does nothing before that.
     */
    private var adapter: TypedItemAdapter? = null

    interface TimeSelectionListener {
        fun onTimeSelected(dateTime: LocalDateTime)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Injection has to come first because attachView, and everything after it, uses the
        // lateinit presenter.
        component?.inject(this)

        presenter.attachView(this)

        // Setup callback; a listening target fragment wins over the host context
        listener = context as? TimeSelectionListener
        if (targetFragment is TimeSelectionListener) {
            listener = targetFragment as? TimeSelectionListener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When arguments are absent, every value here becomes null. Ids use -1 as the missing
        // marker: the factory omits a null id, getInt then returns -1, and takeIf maps that back
        // to null. An id of 5 comes through as 5, while a stored id of -1 would also read back as
        // null.
        presenter.initialize(
            selectedDateTime = arguments?.getSerializable(SELECTED_DATE) as? LocalDateTime,
            isFromMasterWorkingTime = arguments?.getBoolean(IS_FROM_MASTER_WORKING_TIME),
            workingTimeInfo = arguments?.getParcelable(WORKING_TIME_INFO),
            dismissAfterSelection = arguments?.getBoolean(DISMISS_AFTER_SELECTION),
            masterId = arguments?.getInt(MASTER_ID, -1)?.takeIf { it != -1 },
            salonId = arguments?.getInt(SALON_ID, -1)?.takeIf { it != -1 },
            masterIds = arguments?.getIntegerArrayList(MASTER_IDS),
            serviceIds = arguments?.getIntegerArrayList(SERVICE_IDS),
            skillIds = arguments?.getIntegerArrayList(SKILL_IDS)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (findView(R.id.materialCalendarView) as MaterialCalendarView?)?.apply {
            setShowOtherDates(2)
            // Skipped entirely when e2 is null. The bounds come from minCalendarDate() and
            // oneYearFromNow(), converted with CalendarDay.c.
            state?.let { state ->
                StateBuilder(state).apply {
                    minimumDate = CalendarDay.from(minCalendarDate())
                    maximumDate = CalendarDay.from(oneYearFromNow())
                    commit()
                }
            }
            // A tapped date goes to the presenter as its LocalDateTime. Paging to another month
            // calls loadData again instead.
            setOnDateChangedListener { widget, date, selected ->
                presenter.onTimeChanged(date.date)
            }

            setOnMonthChangedListener { widget, date ->
                presenter.loadData()
            }
        }

        with(context) {
            if (this != null) {

                (findView(R.id.recyclerHours) as RecyclerView?)?.apply {
                    // The column count is shared with GridSpacingDecoration below, so both always
                    // use the same number of columns.
                    layoutManager = GridLayoutManager(this@with, HOURS_COLUMNS_COUNT)
                    setHasFixedSize(true)
                }

                // Stored in the field before it is attached, so showHourList and the click
                // subscription below work on this same instance.
                adapter = TypedItemAdapter(this@with, null, 1)
                (findView(R.id.recyclerHours) as RecyclerView?)?.adapter = adapter

                val spacing = this@with.getDimensionAttribute(R.dimen.padding_medium_16)
                (findView(R.id.recyclerHours) as RecyclerView?)?.addItemDecoration(
                    GridSpacingDecoration(
                        spanCount = HOURS_COLUMNS_COUNT,
                        spacing = spacing,
                        includeEdge = false
                    )
                )

                // Only clicks on TimeSelection items pass ofType. HourClickHandler forwards each
                // one to presenter.onHourSelected.
                adapter?.clicks?.ofType(TimeSelection::class.java)?.subscribe(HourClickHandler(this@SelectDateTimeFragment))
            }
        }

        (findView(R.id.imageClose) as AppCompatImageView?)?.setOnClickListener {
            dismiss()
        }

        // Called last so that the calendar and the adapter already exist when the presenter pushes
        // its results back.
        presenter.loadData()
    }

    /**
     * setCurrentDate takes the LocalDateTime as it is, while the selection needs toCalendarDay. A
     * null dateTime passes null to both.
     */
    override fun showDate(dateTime: LocalDateTime?) {
        (findView(R.id.materialCalendarView) as MaterialCalendarView?)?.setCurrentDate(dateTime)
        (findView(R.id.materialCalendarView) as MaterialCalendarView?)?.setSelectedDate(dateTime?.toCalendarDay())
    }

    /**
     * Sends setSpecialDates the same four arguments that showSchedule sends, but all of them
     * empty.
     */
    override fun showProgress() {
        (findView(R.id.materialCalendarView) as MaterialCalendarView?)?.setSpecialDates(HashMap<Any, Any>(), ArrayList(), ArrayList(), ArrayList())
    }

    /**
     * Without a context the format string is empty, so the label shows empty text and the date is
     * not inserted.
     */
    override fun showDateTitle(date: String) {
        (findView(R.id.tvFreeTimeLabel) as AppCompatTextView?)?.text =
            String.format(context?.getString(R.string.date_selection_free_time) ?: "", date)
    }

    override fun showHourList(hours: List<TimeSelection>) {
        // The whole list is replaced and fully redrawn, with no diffing.
        adapter?.items = hours
        adapter?.notifyDataSetChanged()
    }

    override fun showHourSelected(
        time: LocalDateTime,
        dismissAfterSelection: Boolean
    ) {
        // The listener is notified before any dismiss, so it gets the time even when the sheet
        // closes straight after.
        listener?.onTimeSelected(time)
        if (dismissAfterSelection) {
            dismissSafely()
        }
    }

    override fun showSchedule(workTimeDetails: CalendarWorkTime) {

        // Working days are split by whether freeTime is empty: an entry with free slots goes to
        // availableDates, and one with none goes to unavailableDates. Each date is parsed and set
        // to midnight. An entry whose date makes parseDateYmd return null is dropped from both
        // lists.
        val availableDates = workTimeDetails.workingTime.filter { it.freeTime.isNotEmpty() }
            .mapNotNull { salonTime ->
                parseDateYmd(salonTime.date)?.atStartOfDay()
            }

        val unavailableDates = workTimeDetails.workingTime.filter { it.freeTime.isEmpty() }
            .mapNotNull { salonTime ->
                parseDateYmd(salonTime.date)?.atStartOfDay()
            }

        (findView(R.id.materialCalendarView) as MaterialCalendarView?)?.setSpecialDates(
            HashMap<Any, Any>(), availableDates, unavailableDates, ArrayList()
        )
    }

    /**
     * Both display modes add TodayDecorator. They differ only in the day decorator paired with it:
     * AccentDayDecorator here, and MasterWorkingDayDecorator in showScheduledSlots.
     */
    override fun showAllSlots() {
        (findView(R.id.materialCalendarView) as MaterialCalendarView?)?.addDecorators(
            AccentDayDecorator(context), TodayDecorator(context)
        )
    }

    override fun showScheduledSlots() {
        (findView(R.id.materialCalendarView) as MaterialCalendarView?)?.addDecorators(
            MasterWorkingDayDecorator(context), TodayDecorator(context)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache here stops findView from handing out views of the destroyed layout
        // once the view is recreated.
        clearViews()
    }

    override fun onDetach() {
        // Cleared before super so that no pick reaches a host that is detaching.
        listener = null
        super.onDetach()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener(BottomSheetShowListener(this@SelectDateTimeFragment, 1))
        }
    }

    /**
     * Adds the today drawable to each day it decorates. The drawable is resolved once, when the
     * decorator is built, and the application context is used when none is given.
     */
    inner class TodayDecorator(context: Context?) : DayViewDecorator {

        private val drawable: Drawable? = (context ?: FQApplication.context).let { ctx ->
            try {
                AppCompatResources.getDrawable(ctx, R.drawable.calendar_day_accent_transparent_today)
            } catch (ex: Resources.NotFoundException) {
                // Fall back to ContextCompat when AppCompat cannot resolve the drawable
                ContextCompat.getDrawable(ctx, R.drawable.calendar_day_accent_transparent_today)
            }
        }

        override fun decorate(view: DayViewFacade) {
            // If neither lookup found the drawable, the day is left undecorated.
            drawable?.let {
                view.drawables.add(it)
                view.isDecorated = true
            }
        }

        /**
         * Returns 2 when isToday holds for the day's date, and 1 otherwise.
         */
        override fun getDayType(day: CalendarDay?): Int {
            if (day?.date.isToday()) {
                return 2
            }
            return 1
        }
    }

    /**
     * Supplies the accent selector drawable to DefaultDayDecorator through the drawable override.
     * The drawable is loaded once, at construction, with the same context and lookup fallback as
     * TodayDecorator.
     */
    inner class AccentDayDecorator(context: Context?) : DefaultDayDecorator(context) {
        private val dayDrawable: Drawable? = (context ?: FQApplication.context).let { ctx ->
            try {
                AppCompatResources.getDrawable(ctx, R.drawable.calendar_day_selector_accent)
            } catch (ex: Resources.NotFoundException) {
                // Fall back to ContextCompat when AppCompat cannot resolve the drawable
                ContextCompat.getDrawable(
                    ctx,
                    R.drawable.calendar_day_selector_accent
                )
            }
        }

        override val drawable: Drawable? get() {
            return dayDrawable
        }
    }

    /**
     * Follows the same pattern as AccentDayDecorator, using the master working day selector
     * drawable.
     */
    inner class MasterWorkingDayDecorator(context: Context?) : DefaultDayDecorator(context) {
        private val dayDrawable: Drawable? = (context ?: FQApplication.context).let { ctx ->
            try {
                AppCompatResources.getDrawable(ctx, R.drawable.calendar_day_selector_master_working_day)
            } catch (ex: Resources.NotFoundException) {
                // Fall back to ContextCompat when AppCompat cannot resolve the drawable
                ContextCompat.getDrawable(
                    ctx,
                    R.drawable.calendar_day_selector_master_working_day
                )
            }
        }

        override val drawable: Drawable? get() {
            return dayDrawable
        }
    }

    object SelectDateTimeFragmentFactory {
        /**
         * Only non-null ids and id lists are stored. The date, both flags and workingTimeInfo are
         * always put, even when null. dismissAfterSelection defaults to true, so the sheet closes
         * after a pick unless the caller says otherwise.
         */
        fun newInstance(
            selectedDateTime: LocalDateTime? = null,
            isFromMasterWorkingTime: Boolean = false,
            workingTimeInfo: CalendarWorkTime? = null,
            dismissAfterSelection: Boolean = true,
            masterId: Int? = null,
            salonId: Int? = null,
            masterIds: ArrayList<Int>? = null,
            skillIds: ArrayList<Int>? = null,
            serviceIds: ArrayList<Int>? = null
        ) = SelectDateTimeFragment().apply {
            arguments = Bundle().apply {
                putSerializable(SELECTED_DATE, selectedDateTime)
                putBoolean(IS_FROM_MASTER_WORKING_TIME, isFromMasterWorkingTime)
                putParcelable(WORKING_TIME_INFO, workingTimeInfo)
                putBoolean(DISMISS_AFTER_SELECTION, dismissAfterSelection)
                masterId?.let { putInt(MASTER_ID, it) }
                salonId?.let { putInt(SALON_ID, it) }
                masterIds?.let {
                    putIntegerArrayList(MASTER_IDS, it)
                }
                serviceIds?.let { putIntegerArrayList(SERVICE_IDS, it) }
                skillIds?.let {
                    putIntegerArrayList(SKILL_IDS, it)
                }
            }
        }

    }

    /**
     * Maps view ids to the views found for them. findView fills it lazily and clearViews empties
     * it.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun findView(id: Int): View? {
        var cached = viewCache[id]
        // When there is no view yet, or the id is not found, findView returns null without caching
        // anything, so a later call tries again.
        if (cached == null) {
            cached = this.view?.findViewById<View>(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }

    override fun clearViews() {
        viewCache.clear()
    }

    companion object {

        const val NONE = 0

        private const val HOURS_COLUMNS_COUNT = 4

        /**
         * Argument keys shared by the factory, which writes them, and onCreate, which reads them
         * back.
         */
        private const val SELECTED_DATE = "selected_date"
        private const val IS_FROM_MASTER_WORKING_TIME = "is_from_master_working_time"
        private const val WORKING_TIME_INFO = "working_time_info"
        private const val DISMISS_AFTER_SELECTION = "dismiss_after_selection"
        private const val MASTER_ID = "master_id"
        private const val SALON_ID = "salon_id"
        private const val MASTER_IDS = "master_ids"
        private const val SERVICE_IDS = "service_ids"
        private const val SKILL_IDS = "skill_ids"

    }

}

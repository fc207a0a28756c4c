/*
 * Acts as the screen view for a presenter that edits a master's working schedule, with a
 * multi-select calendar, a grid of hour slots, a list of masters, working-time and break
 * intervals, a day-off checkbox and a save button. onAttach injects the presenter, attaches this
 * view and passes it the master id and service provider type from the arguments; onViewCreated
 * then wires the click actions and calendar listeners and calls presenter.onRefresh. From then on
 * the presenter drives the screen through the ScheduleView callbacks, and user input goes back to
 * it through presenter calls. Interval choices come back from the time picker dialog through
 * onTimeIntervalSelected. onDetach clears the host listener and detaches the view from the
 * presenter.
 */
package booking

import app.ui.adapter.TypedItemAdapter
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.base.BaseFragment
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.edit_master_custom_working_time.EditCustomMasterWorkingTimeGuideActivity
import com.prointeractive.materialcalendarview.CalendarDay
import com.prointeractive.materialcalendarview.DayViewFacade
import com.prointeractive.materialcalendarview.MaterialCalendarView
import com.prointeractive.materialcalendarview.OnDateSelectedListener
import com.prointeractive.materialcalendarview.OnMonthChangedListener
import dates.toCalendarLocalDate
import app.booking.ui.DateTimeUtils.getCurrentDateTime
import dates.isToday
import app.booking.ui.DateTimeUtils.oneYearFromNow
import app.calendar.DefaultDayDecorator
import app.dialogs.TimeIntervalPickerDialog
import app.search2.ResultKind as ServiceProviderType
import extensions.colorCompat
import app.ui.dimenPx as dp
import extensions.loadDrawable as drawableCompat
import extensions.loadDrawable
import kotlinx.android.synthetic.main.fragment_edit_salon_master_working_time.*
import ui.model.SelectableOption
import ui.model.TimeSelection
import navigation.ActivityFinder
import observer.subscribe as subscribeEach
import ui.spacing.GridSpacingDecoration
import ui.spacing.RightSpacingDecoration
import android.support.v4.media.normalizeMode
import app.ui.setOnClickListeners
import java.time.LocalTime
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class EditMasterWorkingTimeFragment : BaseFragment(), ScheduleView, TimeIntervalPickerDialog.Listener {

    /**
     * Implemented by the hosting context, which onAttach finds by a safe cast; it is called only
     * through notifyWorkingTimeChanged.
     */
    interface Listener {
        fun onWorkingTimeChanged()
    }

    /**
     * Each button action only forwards to the presenter, and onViewCreated binds each one to its
     * view.
     */
    private val retryAction: () -> Unit = { presenter.loadAvailableTimes() }
    private val backAction: () -> Unit = { activity?.finish() }
    private val infoAction: () -> Unit = { presenter.showMode() }
    private val editWorkingTimeAction: () -> Unit = { presenter.showDefaultTimePicker() }
    private val editBreakAction: () -> Unit = { presenter.showBreakPicker() }
    private val removeBreakAction: () -> Unit = { presenter.clearBreakSelection() }
    /**
     * The checkbox is read at click time, so the saved day-off flag is whatever is shown then; if
     * the checkbox view is null, false is sent.
     */
    private val saveAction: () -> Unit =  { presenter.saveSchedule(checkboxDayOff?.isChecked ?: false) }
    /**
     * Both adapters stay null until setupMasters or setupHours runs, so the set and refresh calls
     * before that do nothing because of the safe calls.
     */
    private var mastersAdapter: TypedItemAdapter? = null
    private var hoursAdapter: TypedItemAdapter? = null
    private var hostListener: Listener? = null

    @Inject
    lateinit var presenter: BookingView<ScheduleView>

    /**
     * Month paging is reported to the presenter through onDayClicked with the date the calendar
     * supplies.
     */
    private val monthChangedListener = OnMonthChangedListener { widget, date ->
        presenter.onDayClicked(date)
    }

    /**
     * The selected flag goes along because in multiple-selection mode the same listener reports
     * both selecting and deselecting a day.
     */
    private val dateChangedListener = OnDateSelectedListener { widget, date, selected ->
        presenter.onDateSelected(date.date, selected)
    }

    /**
     * The whole setup is skipped if the fragment has no context, which leaves hoursAdapter null.
     */
    override fun setupHours() {
        context?.let {  ctx ->
            recyclerHours?.layoutManager = GridLayoutManager(ctx, 4)
            recyclerHours?.setHasFixedSize(true)
            hoursAdapter = TypedItemAdapter(ctx, null, 1)
            recyclerHours?.adapter = hoursAdapter
            val margin = ctx dp R.dimen.padding_medium_16
            // The span count 4 matches the GridLayoutManager above, so the spacing decoration
            // lines up with the columns.
            recyclerHours?.addItemDecoration(GridSpacingDecoration(4, margin, false))
            // Only clicks on TimeSelection items reach the presenter, and each one toggles that
            // hour.
            hoursAdapter?.clicks?.ofType(TimeSelection::class.java)?.subscribeEach { presenter.toggleHour(it) }
        }
    }

    override fun refreshHours() {
        hoursAdapter?.notifyDataSetChanged()
    }

    override fun setupMasters() {
        context?.let {  ctx ->
            recyclerMasters?.setHasFixedSize(true)
            mastersAdapter = TypedItemAdapter(ctx, null, 5)
            recyclerMasters?.adapter = mastersAdapter
            val margin = ctx dp R.dimen.padding_big_24

            recyclerMasters?.addItemDecoration(RightSpacingDecoration(margin))

            // Clicks that come less than 200 ms apart collapse to the last one before
            // MasterSelectFunction handles it with this fragment.
            mastersAdapter?.clicks?.ofType(SelectableOption::class.java)
                ?.debounce(200, TimeUnit.MILLISECONDS)
                ?.subscribeEach(MasterSelectFunction(this))
        }
    }

    override fun showContent(animate: Boolean) {
        recyclerMasters?.visibility = View.VISIBLE
        containerCalendar?.visibility = View.VISIBLE
        tvGuide?.visibility = View.VISIBLE
        btnSave?.visibility = View.VISIBLE
        containerButtons?.visibility = View.VISIBLE
        separatorBottomButtons?.visibility = View.VISIBLE
        recyclerHours?.visibility = View.VISIBLE
    }

    override fun setErrorVisible(visible: Boolean) {
        errorPanel?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setSaveEnabled(enabled: Boolean) {
        btnSave?.isEnabled = enabled
    }

    override fun setWorkingTimeVisible(visible: Boolean) {
        groupWorkingTime?.visibility = if (visible) View.VISIBLE else View.GONE
        checkboxDayOff?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setBreakGroupVisible(visible: Boolean) {
        groupBreakTime?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setRemoveBreakVisible(visible: Boolean) {
        btnRemoveBreak?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Replaces the whole list and redraws every row, and a null list is passed to the adapter
     * unchanged.
     */
    override fun setMasters(masters: ArrayList<SelectableOption>?) {
        mastersAdapter?.let {
            it.items = masters
            it.notifyDataSetChanged()
        }
    }

    override fun openGuide(serviceProviderType: ServiceProviderType) {
        // The guide opens only when ActivityFinder finds an activity for this fragment, otherwise
        // nothing happens.
        if (ActivityFinder.findActivity(this) != null) {
            val mode = serviceProviderType
            val ctx = context
            val intent = Intent(context, EditCustomMasterWorkingTimeGuideActivity::class.java)
            // The guide receives the provider type as its value under the same key this fragment
            // reads from its own arguments.
            intent.putExtra("service_provider_type", mode.value)
            ActivityFinder.startActivity(intent, ctx)
        }
    }

    override fun resetCalendarListener() {
        materialCalendarView?.setOnDateChangedListener(null)
        // Clear the selection without notifying the date listener.
        materialCalendarView?.clearSelection()
        // The listener is attached again right after clearing, so later taps by the user still
        // reach the presenter.
        materialCalendarView?.setOnDateChangedListener(dateChangedListener)
    }

    override fun refreshCalendar() {
        // Redraws make every decorator recompute getDayType against the presenter's current state,
        // for example after isDayWorking changes.
        materialCalendarView?.invalidateDecorators()
    }

    override fun setBreakInterval(breakInterval: String?) {
        tvBreakInterval?.text = breakInterval
    }

    override fun setWorkingTimeInterval(workingInterval: String?) {
        tvWorkingTimeInterval?.text = workingInterval
    }

    override fun setGuideVisible(visible: Boolean) {
        tvGuide?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setHoursVisible(visible: Boolean) {
        recyclerHours?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun notifyWorkingTimeChanged() {
        hostListener?.onWorkingTimeChanged()
    }

    override fun refreshMasters() {
        mastersAdapter?.notifyDataSetChanged()
    }

    /**
     * The bounds, the current selection and the step in minutes go to the dialog as arguments, and
     * the result comes back through onTimeIntervalSelected.
     */
    override fun openTimePicker(type: Int, start: LocalTime, end: LocalTime, intervalMinutes: Int, selectedStart: LocalTime?, selectedEnd: LocalTime?) {
        val dialog = TimeIntervalPickerDialog()
        val args = Bundle()
        // The type is checked with normalizeMode (1 or 2) before it goes into the arguments.
        args.putInt("type", normalizeMode(type))
        args.putSerializable("start_local_time", start)
        args.putSerializable("end_local_time", end)
        args.putSerializable("selected_start_local_time", selectedStart)
        args.putSerializable("selected_end_local_time", selectedEnd)
        args.putInt("interval", intervalMinutes)
        args.putString("item_id", null)
        dialog.setArguments(args)
        // The target fragment and request code let the dialog send its result back to this
        // fragment.
        dialog.setTargetFragment(this, TIME_PICKER_REQUEST_CODE)
        // The sheet is shown only while a fragment manager is available.
        fragmentManager?.let { dialog.showSheet(it, "time_picker") }
    }

    /**
     * The type echoes what was passed to openTimePicker, so the presenter can tell which interval
     * the start and end belong to, and either one may be null.
     */
    override fun onTimeIntervalSelected(type: Int, start: LocalTime?, end: LocalTime?, itemId: String?) {
        presenter.onTimeRangeChanged(type, start, end)
    }

    override fun setHours(hours: List<TimeSelection>) {
        hoursAdapter?.let {
            it.items = hours
            it.notifyDataSetChanged()
        }
    }

    /**
     * The layout depends only on the argument: "salon" gives the salon layout, and any other
     * value, or a missing one, gives the private master layout.
     */
    override fun getLayoutId(): Int {
            val mode = arguments?.getString("service_provider_type")
            return if (mode == "salon") {
                R.layout.fragment_edit_salon_master_working_time
            } else {
                R.layout.fragment_edit_private_master_custom_working_time
            }
        }

    override fun setSpecialDates(dates: HashMap<*, *>) {
        // Only the date map is given, and the three other calendar parameters are passed as null.
        materialCalendarView?.setSpecialDates(dates, null, null, null)
    }

    override fun setUncheckDayOffChecked() {
        checkboxDayOff?.isChecked = false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must come before attachView, because presenter is lateinit and reading it
        // earlier would throw.
        component?.inject(this)
        presenter.attachView(this)
        // If the context does not implement Listener, hostListener stays null and working-time
        // changes are not reported.
        hostListener = context as? Listener
        arguments?.let {
            // A missing master id arrives at the presenter as -1.
            presenter.setMasterId(it.getInt("master_id", -1))
            presenter.setModeByName(it.getString("service_provider_type"))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // The host reference is dropped before detaching, so no callback reaches a context that is
        // going away.
        hostListener = null
        presenter.detachView()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each handler is bound only after the view exists; the synthetic view references are null
        // before then.
        setOnClickListeners(backAction, imageBack)
        setOnClickListeners(infoAction, imageInfo)
        setOnClickListeners(retryAction, btnRetry)
        setOnClickListeners(editWorkingTimeAction, btnEditWorkingTime)
        setOnClickListeners(editBreakAction, btnEditBreak)
        setOnClickListeners(removeBreakAction, btnRemoveBreak)
        setOnClickListeners(saveAction, btnSave)
        // Multiple selection is needed because the presenter receives each date's selected and
        // deselected state separately.
        materialCalendarView?.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE)
        // Selectable range: from one year ago up to oneYearFromNow().
        materialCalendarView?.state()?.edit()
            ?.setMinimumDate(CalendarDay.from(getCurrentDateTime().minusYears(1).toCalendarLocalDate()))
            ?.setMaximumDate(CalendarDay.from(oneYearFromNow().toCalendarLocalDate()))
            ?.commit()
        // Four decorators are registered, and each one chooses its days from getDayType and the
        // presenter's state.
        materialCalendarView?.addDecorators(
            AccentDecorator(context),
            TodayDecorator(context),
            SalonDecorator(context),
            MastersDecorator(context))
        materialCalendarView?.setOnMonthChangedListener(monthChangedListener)
        materialCalendarView?.setOnDateChangedListener(dateChangedListener)
        // The refresh comes last so that every listener is in place before the presenter starts
        // pushing data.
        presenter.onRefresh()
    }

    override fun disablePastDateClicks() {
        // Only past dates stop reacting to taps; future dates stay selectable.
        materialCalendarView?.setDisableClicksOnlyPastDate(true)
    }

    /**
     * Uses the accent selector and the base class's own day classification.
     */
    inner class AccentDecorator(context: Context?) : DefaultDayDecorator(context) {
        private val selector: Drawable? = loadDrawable(context, R.drawable.calendar_day_selector_accent)
        override val drawable: Drawable? get() = selector
    }
    inner class TodayDecorator(context: Context?) : DefaultDayDecorator(context) {
        private val selector: Drawable? = loadDrawable(context, R.drawable.calendar_day_selector_accent_today)
        override val drawable: Drawable? get() = selector
        /**
         * Today gives 2 and every other day gives 1, so on today's date this decorator reports
         * type 2.
         */
        override fun getDayType(day: CalendarDay?): Int = if (day?.date.isToday()) 2 else 1
    }

    inner class SalonDecorator(context: Context?) : DefaultDayDecorator(context) {
        private val accentDrawable: Drawable? = loadDrawable(context, R.drawable.calendar_day_selector_salon)
        private val todayDrawable: Drawable? = loadDrawable(context, R.drawable.calendar_day_selector_salon_today)
        override val drawable: Drawable? get() = accentDrawable
        /**
         * A non-working day gives 1 whether or not it is today; a working today gives 3, and any
         * other working day gives 2.
         */
        override fun getDayType(day: CalendarDay?): Int = when {
            presenter.isDayWorking(day).not() -> 1
            day?.date.isToday() -> 3
            else -> 2
        }
        /**
         * After the base decoration, the salon today background replaces the background on every
         * day this decorator decorates, as long as the drawable loaded.
         */
        override fun decorate(view: DayViewFacade) {
            super.decorate(view)
            todayDrawable?.let { view.setBackgroundDrawable(it) }
        }
    }

    inner class MastersDecorator(context: Context?) : DefaultDayDecorator(context) {
        private val selector: Drawable? = drawableCompat(context, R.drawable.calendar_day_selector_salon_masters)
        private val todayDrawable: Drawable? = drawableCompat(context, R.drawable.calendar_day_selector_salon_masters_today)
        private val color: Int = colorCompat(context, R.color.white)
        override val drawable: Drawable? get() = selector
        /**
         * Days without available slots give 1, today with slots gives 3, and other days with slots
         * give 2.
         */
        override fun getDayType(day: CalendarDay?): Int = when {
            presenter.hasAvailableSlots(day).not() -> 1
            day?.date.isToday() -> 3
            else -> 2
        }
        /**
         * Like the salon decorator, it swaps in the today background, and it also turns the day
         * label white with a foreground span.
         */
        override fun decorate(view: DayViewFacade) {
            super.decorate(view)
            todayDrawable?.let { view.setBackgroundDrawable(it) }
            val style = ForegroundColorSpan(color)
            view.addSpan(style)
        }
    }

    companion object {
        /**
         * The target request code is passed to the time picker dialog.
         */
        private const val TIME_PICKER_REQUEST_CODE = 0
    }
}

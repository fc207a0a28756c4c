/*
 * Runs the calendar screen: a month calendar on top and a WeekView of per-master columns below,
 * both driven by an injected CalendarPresenter that this fragment serves as its CalendarView.
 * onAttach injects the presenter and attaches the view. onViewCreated sets up the month calendar's
 * range, decorators and listeners, routes WeekView callbacks into presenter methods, hands over
 * the created event id and calls onStart. Screens opened with request codes 100, 101 and 601
 * report back through onActivityResult to the presenter. weekView is cleared in onDestroyView,
 * which is why every use of it is null-safe.
 */
package app.calendar2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.util.SparseArray
import android.view.View
import androidx.compose.ui.platform.IndexedRunnable
import androidx.core.content.ContextCompat
import analytics.Analytics
import app.booking.TaggedCallback
import app.booking.ui.DateTimeUtils.getCurrentDateTime
import app.booking.ui.DateTimeUtils.oneYearFromNow
import app.calendar.DefaultDayDecorator
import app.calendar.decorators.SimpleDayDecorator
import app.callback.CallbackHandler
import app.callback2.CallbackWrapper
import app.dialogs.MasterOptionsDialogFragment
import app.domain.event.Event2
import app.domain.salon.SalonMaster
import app.event2.EventOpenType
import navigation.ActivityFinder
import app.listeners.MonthChangeAdapter
import app.mainscreen.RefreshableFragment
import app.search2.ResultKind
import app.strings.DateConverter
import androidx.core.content.res.ResourcesCompat as FontLoader
import app.ui.base.BaseFragment
import app.ui.disabledtime.QuickDisableWorkingTimeFragment
import app.ui.setOnClickListeners
import app.ui.vibrate
import com.prointeractive.materialcalendarview.CalendarDay
import com.prointeractive.materialcalendarview.DayViewFacade
import com.prointeractive.materialcalendarview.format.TitleFormatter
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.edit_master_custom_working_time.EditCustomMasterWorkingTimeActivity
import com.selbenia.feelqueen.ui.activities.tutorial_events_schedule.TutorialEventsScheduleActivity
import com.selbenia.feelqueen.ui.main.MainActivity
import com.feelqueen.day_schedule.WeekView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_events_schedule.*
import navigation.Navigator
import app.calendar.Comparable
import adapter.MasterRecord

class CalendarFragment: BaseFragment(), CalendarView, MasterOptionsDialogFragment.MasterOptionsCallback, RefreshableFragment,
    QuickDisableWorkingTimeFragment.TimeSelectionListener {

    /**
     * Set by component?.inject in onAttach; if the component is null, the lateinit stays unset and
     * the first presenter call throws.
     */
    @Inject
    lateinit var presenter: CalendarPresenter<CalendarView>
    /**
     * Assigned from R.id.dayView in onViewCreated and reset to null in onDestroyView, so it is
     * non-null only while the view exists.
     */
    var weekView: WeekView<CalendarEvent>? = null
    /**
     * Created in the init block and kept, so showDateDetails can detach and reattach the same
     * instance.
     */
    private val monthChangeListener: MonthChangeAdapter

    override fun getLayoutId(): Int =
        R.layout.fragment_events_schedule

    /**
     * Registered on the add-event button in onViewCreated: it logs an analytics event and then
     * asks the presenter to clear its selection.
     */
    private val addAppointmentAction: () -> Unit = {
        Analytics.getInstance().logEvent("Calendar_AddAppointment_BUTTON_PRESSED")
        presenter.clearSelection()
    }

    /**
     * Implemented as a device vibration through the vibrate extension on the current context.
     */
    override fun hideProgress() = context.vibrate()

    override fun setAddButtonEnabled(enabled: Boolean) {
        // GONE rather than INVISIBLE, so the button takes no layout space; nothing happens before
        // the view exists.
        view?.findViewById<FloatingActionButton>(R.id.fabAddEvent)?.visibility =
            if (enabled) View.VISIBLE else View.GONE
    }

    override fun onSchedulePageReady() { }

    override fun onPreLoad() {
        // The new Handler uses the current thread's looper, so IndexedRunnable(14, this) runs
        // there 300 ms later.
        Handler().postDelayed(IndexedRunnable(14, this), 300)
    }

    override fun setEventsVisible(visible: Boolean) {
        materialCalendarView?.setVisibilityCustomButton(visible)
    }

    override fun setCalendarEnabled(enabled: Boolean) {
        view?.findViewById<View>(R.id.separatorLine)?.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun onTimeSelected(time: String) {
        presenter.onNameEntered(time)
    }

    override fun onQuickDisable(masterId: Int?) {
        presenter.onEmployeeSelected(masterId)
    }

    override fun showPrice(eventOpenType: EventOpenType) {
        // Navigates only when ActivityFinder finds a host; request code 100 routes the result to
        // the first branch of onActivityResult.
        if (ActivityFinder.find(this) != null) {
            Navigator.openEventDetails(
                context, eventOpenType, null, null,
                true, notModify = false, editMode = false, requestCode = 100, targetFragment = this
            )
        }
    }

    override fun onEditTimetable(masterId: Int?) {
        presenter.onMasterSelected(masterId)
    }

    override fun showEmployee(employee: SalonMaster) {
        with(employee) {
            // The master's id, name and avatar travel as dialog arguments; targeting this fragment
            // lets the dialog reach its MasterOptionsCallback. Without a fragment manager the
            // dialog is not shown.
            val dialog = MasterOptionsDialogFragment()
            val bundle = Bundle()
            bundle.putInt("master_id", id)
            bundle.putString("master_name", fullName)
            bundle.putString("master_avatar", avatar)

            dialog.arguments = bundle
            dialog.setTargetFragment(this@CalendarFragment, 0)
            fragmentManager?.let {
                dialog.show(it, "payment_account_options")
            }
        }
    }

    override fun showEvents(groupedEvents: ArrayList<Comparable<CalendarEvent>>, updateCalendar: Boolean) {
        // Events go to the week view first. The month pager is refreshed only when updateCalendar
        // is set, and MainActivity's presenter is asked to refresh its events only if the host is
        // a MainActivity.
        weekView?.add(groupedEvents)

        if (updateCalendar) materialCalendarView?.pagerAdapter?.refresh()

         (activity as? MainActivity)?.presenter?.refreshEvents()
    }

    override fun showMasters(masters: List<MasterRecord>) {
        weekView?.setMastersList(masters)

        // Picks a disabled-time pattern by column count: 2 masters give the half pattern, 3 or
        // more the third pattern, and 0 or 1 the full one.
        val background = when {
            masters.size == 2 -> R.drawable.bg_disabled_time_half
            masters.size > 2 -> R.drawable.bg_disabled_time_third
            else -> R.drawable.bg_disabled_time
        }

        // The chosen drawable is decoded to a new bitmap on every call.
        weekView?.setDisableBackground(BitmapFactory.decodeResource(context?.resources, background))
    }

    override fun setSelectedDateTitle(date: LocalDateTime) {
        materialCalendarView?.setSelectedDate(date)
    }

    override fun setCalendarDate(time: Calendar) {
        weekView?.goToDate(time)
    }

    override fun setSelectedPosition(position: Int) {
        weekView?.scrollToPosition(position)
    }

    override fun setSwipeEnabled(enabled: Boolean) {
        view?.findViewById<View>(R.id.separatorShadow)?.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun setHeaderVisible(visible: Boolean) {
        weekView?.setShowHeaderRow(visible)
    }

    override fun showTimeSlot(
        time: LocalDateTime,
        masterName: String,
        masterId: Int,
        salonId: Int
    ) {
        // The slot time is passed as a Serializable LocalDateTime under selected_date. The dialog
        // targets this fragment, which implements TimeSelectionListener.
        val dialog = QuickDisableWorkingTimeFragment()
        val bundle = Bundle()
        bundle.putString("master_name", masterName)
        bundle.putInt("master_id", masterId)
        bundle.putInt("salon_id", salonId)
        bundle.putSerializable("selected_date", time)

        dialog.arguments = bundle
        dialog.setTargetFragment(this, 0)
        fragmentManager?.let {
            dialog.showDialog(it, "quick_disable_working_time")
        }
    }

    override fun showService(resultKind: ResultKind, masterId: Int?) {
        if (ActivityFinder.find(this) != null) {
            val context = this.context
            // Opens the custom working time editor with request code 601; on RESULT_OK,
            // onActivityResult asks the presenter to refresh.
            val intent = Intent(context, EditCustomMasterWorkingTimeActivity::class.java)
            intent.putExtra("service_provider_type", resultKind.value)
            intent.putExtra("master_id", masterId)
            ActivityFinder.startActivity(intent, context, 601, this)
        }
    }

    override fun showImages(bitmapCache: SparseArray<Bitmap>) {
        weekView?.setMastersAvatars(bitmapCache)
    }

    /**
     * Gives month days their selector drawables, and takes each day's type from
     * presenter.findDayIndex.
     */
    inner class CalendarDayDecorator(context: Context) : DefaultDayDecorator(context) {

        private val selectorDefault = ContextCompat.getDrawable(context, R.drawable.calendar_day_selector_black)
        private val selectorChecked = ContextCompat.getDrawable(context, R.drawable.calendar_day_selector_black_checked)
        private val selectorPending = ContextCompat.getDrawable(context, R.drawable.calendar_day_selector_with_pending)

        override val drawable get() = selectorDefault

        // Presenter day states 1 and 2 map to decorator types 3 and 4; any other day is type 2.
        override fun getDayType(day: CalendarDay?): Int {
            val time = day?.date
            // A missing day or date counts as index 0 and so gets the default type 2.
            return when (if (time == null) 0 else presenter.findDayIndex(time)) {
                1 -> 3
                2 -> 4
                else -> 2
            }
        }

        override fun decorate(view: DayViewFacade) {
            super.decorate(view)
            // Both extra selectors are added after the base decoration; a drawable that failed to
            // load is skipped.
            selectorChecked?.let { view.addDrawable(it) }
            selectorPending?.let { view.addDrawable(it) }
        }
    }

    override fun showLoading() {
        if (ActivityFinder.find(this) != null) {
            val context = this.context
            ActivityFinder.startActivity(Intent(context, TutorialEventsScheduleActivity::class.java), context)
        }
        // The fade transition is applied even when no tutorial activity was started.
        activity?.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun showDateDetails(date: LocalDateTime, backward: Boolean) {
        // Going backward, the month listener is removed around setCurrentDate, so a month change
        // caused by this call is not reported, and then the same instance is restored.
        if (backward) {
            materialCalendarView?.setOnMonthChangedListener(null)
            materialCalendarView?.setCurrentDate(date)
            materialCalendarView?.setOnMonthChangedListener(monthChangeListener)
        } else {
            materialCalendarView?.setCurrentDate(date)
        }
    }

    inner class CalendarDecoratorB(context: Context) : SimpleDayDecorator(context)

    override fun onDestroyView() {
        /**
         * Dropping the reference before the base teardown turns any later presenter callback that
         * touches weekView into a no-op.
         */
        weekView = null
        super.onDestroyView()
    }

    override fun onDetach() {
        // The presenter is told to show no events and onFinish runs before the base class
        // detaches.
        presenter.showNoEvents()
        onFinish()
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        Analytics.getInstance().logEvent("Calendar_Screen_PAGE_START")
        // Every resume resets loading to false, overriding the value onViewCreated set from
        // savedInstanceState.
        presenter.setLoading(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        materialCalendarView?.setShowOtherDates(2)
        materialCalendarView?.setTitleFormatter(
            TitleFormatter().apply {
                // Month titles show day and short month; year titles add the four-digit year, both
                // in the default locale.
                monthFormatter = DateTimeFormatter.ofPattern("dd MMM", Locale.getDefault())
                yearFormatter = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.getDefault())
            }
        )
        // Limits navigation to one year before and one year after now. Builder changes apply only
        // on commit, and nothing changes if the view has no state yet.
        materialCalendarView?.let { v ->
            v.state?.let {
                v.StateBuilder(it).apply {
                    minimumDate = CalendarDay.from(
                        DateConverter.convert(getCurrentDateTime().minusYears(1))
                    )
                    maximumDate = CalendarDay.from(DateConverter.convert(oneYearFromNow()))
                    commit()
                }
            }
        }
        materialCalendarView?.addDecorators(
            CalendarDecoratorB(requireContext()),
            CalendarDayDecorator(requireContext())
        )
        // Each month-calendar listener wraps this fragment with its own numeric tag.
        materialCalendarView?.setOnDateChangedListener(CallbackWrapper(6, this))
        materialCalendarView?.setOnCustomClickListener(CallbackHandler(3, this))
        materialCalendarView?.setOnInfoClickListener(TaggedCallback(5, this))
        materialCalendarView?.setOnMonthChangedListener(monthChangeListener)
        weekView = view.findViewById(R.id.dayView)
        // Only chips that carry an event open details, as an existing event with request code 101.
        weekView?.setOnEventClickListener { chipEvent, _ ->
            chipEvent.event?.let {
                if (ActivityFinder.find(this) != null) {
                    Navigator.openEventDetails(
                        context, EventOpenType.EXISTING_EVENT, chipEvent.id.toString(), date = null,
                        shouldFinish = true, notModify = false, editMode = false, requestCode = 101, targetFragment = this
                    )
                }
            }
        }

        // A long press on an empty cell hands the cell's time and master column to the presenter.
        weekView?.setOnEmptyViewLongClickListener { time, masterId ->
            Analytics.getInstance().logEvent("Calendar_LongPress_CELL_PRESSED")
            presenter.onCalendarDateChosen(time, masterId)
        }

        weekView?.setOnMasterClickListener { masterId ->
            presenter.onServiceSelected(masterId)
        }

        weekView?.setOnRangeChangeListener(VisibleRangeListener(this))

        weekView?.setOnEventLongClickListener(EmptyRectCallback)

        // The same font goes to the time column, event titles, descriptions and header; if it
        // fails to load, the default typefaces stay.
        context?.let {
            val typeface = FontLoader.getFont(it, R.font.montserrat_regular)
            typeface?.let { t ->
                weekView?.setTimeColumnTypeface(t)
                weekView?.setEventTypefaceTitle(t)
                weekView?.setEventTypefaceDescription(t)
                weekView?.setHeaderTypeface(t)
            }
        }

        setOnClickListeners(addAppointmentAction, fabAddEvent)

        // The event id from CalendarFragmentFactory is handed over before onStart; it is null when
        // none was given.
        presenter.onPhoneEntered(arguments?.getString("created_event_id"))

        // A non-null savedInstanceState marks a restore after recreation.
        presenter.setLoading(savedInstanceState != null)
        presenter.onStart()
    }

    override fun onCreateEvent(time: Int?) {
        presenter.onTimeSelected(time)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For 100, RESULT_OK passes the returned event to onEventRemoved and refreshes
        // MainActivity's calendar. For 101, RESULT_OK goes to onEventChosen and 1001 goes to
        // showEventDetails. For 601, RESULT_OK triggers onRefresh. Other codes and results reach
        // only the base class.
        when(requestCode) {
            100 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        presenter.onEventRemoved(data?.getParcelableExtra("event"))
                        (activity as? MainActivity)?.presenter?.refreshCalendar()
                    }
                }
            }
            101 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        presenter.onEventChosen(data?.getParcelableExtra("event"))
                    }
                    1001 -> {
                        val event = data?.getParcelableExtra<Event2>("event")
                        presenter.showEventDetails(event)
                    }
                }
            }
            601 -> {
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onRefresh()
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must come before attachView, because presenter is lateinit; onStop is then
        // called on the freshly attached presenter.
        this.component?.inject(this)
        presenter.attachView(this)
        presenter.onStop()
    }

    companion object {
        const val DEFAULT_DAY_INDEX = 0
    }

    init {
        // Runs at construction in declaration order, so the listener exists before any view
        // callback uses it.
        monthChangeListener = MonthChangeAdapter(8, this)
    }

    /**
     * The event id is stored in arguments, which the fragment framework keeps across recreation.
     */
    object CalendarFragmentFactory {
        /** The calendar tab; [eventId] (or null) is the event it opens once loaded, read as "created_event_id". */
        @JvmStatic
        fun newInstance(eventId: String?) = CalendarFragment().apply {
            arguments = Bundle().apply { putString("created_event_id", eventId) }
        }
    }
}

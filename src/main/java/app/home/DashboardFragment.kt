/*
 * Home dashboard screen that acts as the view for a presenter. The presenter pushes texts,
 * visibility flags, section items and events in through the overridden setters, and the fragment
 * turns taps and page changes back into presenter calls or screen navigation. Views are found
 * through an id-keyed cache that lasts as long as the view hierarchy. Lifecycle order matters:
 * onAttach builds and attaches the presenter, onViewCreated loads the dot resources and wires the
 * sections grid, and showEvents creates the events pager, its indicator dots and its delayed click
 * streams on first use. Pausing marks a refresh as pending and resuming runs it.
 */
package app.home

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.favorites.FavoritesActivity
import com.selbenia.feelqueen.ui.activities.finances.FinancesActivity
import com.selbenia.feelqueen.ui.main.MainActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import app.places.AlarmScheduler
import analytics.Analytics
import app.di.AppContextProvider
import app.dialogs.BaseAppDialog
import app.booking.WorkingTimeUseCase
import app.event2.EventOpenType
import app.domain.event.Event2
import app.domain.master.User
import app.domain.salon.SalonSummary
import navigation.ActivityFinder
import navigation.Navigator
import app.result.Optional
import app.chat2.ChatCompanion
import observer.subscribe
import app.ui.adapter.DashboardAdapter
import app.ui.adapter.ItemState
import app.ui.base.BaseFragment
import app.ui.setOnClickListeners
import ui.spacing.GridSpacingDecoration
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class DashboardFragment : BaseFragment(), DashboardView {

    /**
     * Callbacks to the hosting activity, picked up in onAttach only when the context implements
     * this interface. The default onCreateEventClick does nothing unless the host is a
     * MainActivity.
     */
    interface Listener {
        fun onBackRequested()
        fun onScreenResumed()

        /** The client's "create event" section: booking starts from the search. */
        fun onCreateEventClick() {
            (this as? MainActivity)?.openSearch()
        }
    }

    @Inject
    lateinit var presenter: DashboardPresenter<DashboardView>

    /**
     * Maps view ids to views found in the current hierarchy. It is emptied in onDestroyView so
     * that views from a destroyed layout are never handed out again.
     */
    private val viewCache = LinkedHashMap<Int, View>()
    var dashboardListener: Listener? = null
    var sectionsAdapter: DashboardAdapter? = null
    /**
     * Pixel sizes and drawables for the pager indicator dots. They are filled in onViewCreated and
     * read whenever dots are built or restyled, so they stay zero or null until the view exists.
     */
    var selectedDotSize = 0
    var unselectedDotSize = 0
    var currentDotDrawable: Drawable? = null
    var unselectedDotDrawable: Drawable? = null
    /**
     * Created lazily by the first showEvents call for a view and set back to null in
     * onDestroyView, so a new view gets a new adapter and new subscriptions.
     */
    var pagerAdapter: EventsPagerAdapter? = null

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Logs the analytics event on every tap. The login screen opens only when ActivityFinder finds
     * something for this fragment.
     */
    val loginPlaceholderAction: () -> Unit = {
        Analytics.getInstance().logEvent("LOGIN_LoginPlaceholderView_BUTTON_PRESSED")
        if (ActivityFinder.find(this) != null) Navigator.openLogin(context, true)
    }
    val financesClickAction: () -> Unit = {
        if (ActivityFinder.find(this) != null) {
            // Reads the fragment's context once so the same value is used for both the Intent and
            // the start call.
            val context = context
            ActivityFinder.startActivity(Intent(context, FinancesActivity::class.java), context)
        }
    }

    companion object {
        const val INITIAL_INDEX = 0
    }

    /**
     * Looks the id up in the cache first and falls back to findViewById on the current view. A
     * miss, or a call made with no view, returns null and is not cached, so a later call searches
     * again.
     */
    override fun findCachedView(resId: Int): View? {
        var cached = viewCache[resId]
        if (cached == null) {
            cached = view?.findViewById(resId) ?: return null
            viewCache[resId] = cached
        }
        return cached
    }

    override fun getLayoutId(): Int = R.layout.fragment_dashboard

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Builds the presenter with its dependencies from the fragment's component
        component?.apply {
            // The presenter must be assigned before attachView below. If component is null,
            // nothing is assigned here.
            presenter = HomePresenter(
                WorkingTimeUseCase(
                    appComponent.eventsRepository(), appComponent.authRepository(), appComponent.eventScheduleRepository(),
                    appComponent.preferencesRepository(), appComponent.accountRepository(),
                    appComponent.notificationsRepository.get(), appComponent.billingRepository.get(),
                    AlarmScheduler(AppContextProvider.provide(appComponent.context))),
                eventsInteractor(), appComponent.paymentUseCase(), appComponent.resourceProvider.get(), appComponent.billingRepository.get())
        }
        this.dashboardListener = context as? Listener
        // Attaches the view in onAttach, before any view exists, so presenter calls that come
        // early reach setters that fall through their null-safe lookups.
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the cache before the hierarchy is rebuilt and drops the pager adapter, so the
        // next showEvents builds a fresh one for the new ViewPager.
        clearViewCache()
        pagerAdapter = null
    }

    override fun onDetach() {
        dashboardListener = null
        super.onDetach()
    }

    /**
     * Opens the event details for an existing event, passing the numeric id as a string. Nothing
     * opens when ActivityFinder finds nothing.
     */
    override fun openExistingEventView(int: Int) {
        var dialog: EventOpenType
        dialog = EventOpenType.EXISTING_EVENT
        ActivityFinder.find(this)?.let { navigator -> navigator.openEventDetails(context, dialog, Integer.toString(int)) }
    }

    fun openFavorites(isMasters: Boolean) {
        if (ActivityFinder.find(this) != null) {
            val context = context
            val intent = Intent(context, FavoritesActivity::class.java)
            // The favorites screen starts with request code 122, with a flag that selects masters
            // or salons and with client selection turned off.
            intent.putExtra("is_masters", isMasters)
            intent.putExtra("select_client_mode", false)
            ActivityFinder.startActivity(intent, context, 122, this)
        }
    }

    override fun setMonthFinancesText(text: String) {
        (findCachedView(R.id.tvMonthFinances) as AppCompatTextView?)?.setText(text)
    }

    override fun openEventByType(int: Int, eventOpenType: EventOpenType) {
        if (ActivityFinder.find(this) != null) Navigator.openEventDetails(context, eventOpenType, Integer.toString(int), notModify = true)
    }

    override fun selectTab(index: Int) {
        ActivityFinder.find(this)?.let { navigator -> navigator.openAuthorize(context, index) }
    }

    /**
     * Shows the dot at index as the current page, using the accent drawable and the selected size.
     * It does nothing when the fragment has no context or no dot exists at that index.
     */
    override fun updateSliderDot(index: Int) {
        if (context == null) return
        val dotSlider = (findCachedView(R.id.sliderDots) as LinearLayout?)?.getChildAt(index) as? ImageView
        dotSlider?.setImageDrawable(currentDotDrawable)
        if (dotSlider != null) {
            val params = dotSlider.layoutParams
            if (params != null) {
                params.width = selectedDotSize
                params.height = selectedDotSize
            }
        }
        // Assigning layoutParams back to the view makes it lay out again, so the new width and
        // height take effect.
        dotSlider?.layoutParams = dotSlider?.layoutParams
    }

    /**
     * The reverse of updateSliderDot: it gives the dot at index the default drawable and the
     * unselected size.
     */
    override fun resetSliderDot(index: Int) {
        val dotSlider = (findCachedView(R.id.sliderDots) as LinearLayout?)?.getChildAt(index) as? ImageView
        dotSlider?.setImageDrawable(unselectedDotDrawable)
        if (dotSlider != null) {
            val params = dotSlider.layoutParams
            if (params != null) {
                params.width = unselectedDotSize
                params.height = unselectedDotSize
            }
        }
        dotSlider?.layoutParams = dotSlider?.layoutParams
    }

    override fun notifyPagerChanged() {
        pagerAdapter?.notifyDataSetChanged()
    }

    override fun setExpensesText(text: String) {
        (findCachedView(R.id.tvExpenses) as AppCompatTextView?)?.setText(text)
    }

    /**
     * Index counts the RecyclerView's current child views. A count of 0 or less hides the badge, a
     * count from 1 to 9 shows the number, and anything larger, such as 12, shows "9+".
     */
    override fun setSectionNewItemsCount(index: Int, count: Int) {
        (findCachedView(R.id.recyclerSections) as RecyclerView?)?.getChildAt(index)?.findViewById<TextView>(R.id.tvNewItemsCount)?.visibility = if (count > 0) View.VISIBLE else View.GONE
        (findCachedView(R.id.recyclerSections) as RecyclerView?)?.getChildAt(index)?.findViewById<TextView>(R.id.tvNewItemsCount)?.setText(if (count > 9) "9+" else count.toString())
    }

    override fun showSections(sections: LinkedList<*>, loading: Boolean) {
        // Only ItemState elements of the list reach the adapter, and the loading flag is stored in
        // isSelected. Nothing happens before onViewCreated has created the adapter.
        sectionsAdapter?.let { it.isSelected = loading; it.items = sections.filterIsInstance<ItemState>(); it.notifyDataSetChanged() }
    }

    override fun openExistingEventEdit(int: Int) {
        // Like openExistingEventView, but the details screen is told to ignore the working time.
        ActivityFinder.find(this)?.let { navigator -> navigator.openEventDetails(context, type = EventOpenType.EXISTING_EVENT, id = int.toString(), ignoreWorkingTime = true) }
    }

    override fun setAuthorizedVisible(visible: Boolean) {
        (findCachedView(R.id.containerAuthorized) as NestedScrollView?)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setNotAuthorizedVisible(visible: Boolean) {
        findCachedView(R.id.containerNotAuthorized)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun openAddCard() {
        if (ActivityFinder.find(this) != null) Navigator.openAddPaymentAccount(context)
    }

    override fun openEventPayment(int: Int) {
        if (ActivityFinder.find(this) != null) Navigator.openPicker(context, int)
    }

    override fun setFinancesCardVisible(visible: Boolean) {
        findCachedView(R.id.cardViewFinances)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setEventsCountText(count: String) {
        (findCachedView(R.id.tvEventsCount) as AppCompatTextView?)?.setText(count)
    }

    override fun setLastEventsVisible(visible: Boolean) {
        (findCachedView(R.id.tvLastEventsLabel) as AppCompatTextView?)?.visibility = if (visible) View.VISIBLE else View.GONE
        (findCachedView(R.id.viewPager) as ViewPager?)?.visibility = if (visible) View.VISIBLE else View.GONE
        (findCachedView(R.id.sliderDots) as LinearLayout?)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setCreateEventPromptVisible(visible: Boolean) {
        findCachedView(R.id.containerCreateEventPromt)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setIncomeText(text: String) {
        (findCachedView(R.id.tvIncome) as AppCompatTextView?)?.setText(text)
    }

    /**
     * The dialog reads its title, message and both button labels from these argument keys as
     * string resource ids. It is shown on the child fragment manager under a fixed tag.
     */
    override fun showNoPaymentMethodDialog() {
        val dialog = BaseAppDialog()
        val bundle = Bundle()
        bundle.putInt("title", R.string.no_payment_method_title)
        bundle.putInt("message", R.string.no_payment_method_message)
        bundle.putInt("btn_yes", R.string.add_card)
        bundle.putInt("btn_no", R.string.generic_cancel_action)
        dialog.arguments = bundle
        dialog.show(childFragmentManager, "base_app_dialog")
    }

    override fun setAveragePriceText(text: String) {
        (findCachedView(R.id.tvAveragePrice) as AppCompatTextView?)?.setText(text)
    }

    override fun openSubscriptions() {
        if (ActivityFinder.find(this) != null) Navigator.openSubscription(context)
    }

    override fun openEventReminder(chat: ChatCompanion, id: Int?) {
        if (ActivityFinder.find(this) != null) Navigator.openChatMessages(context, chat, id)
    }

    /** A card's rate button (its event's id): the event opens with its rating dialog. */
    override fun setPaymentActionVisible(count: Int) {
        if (ActivityFinder.find(this) != null) Navigator.openEventDetails(context, EventOpenType.EXISTING_EVENT, count.toString(), showFeedback = true)
    }

    override fun openEventSettings(int: Int) {
        if (ActivityFinder.find(this) != null) Navigator.openSalonProfile(context, int)
    }

    override fun openChats() {
        if (ActivityFinder.find(this) != null) Navigator.openChatList(context)
    }

    override fun openEventDetails(int: Int) {
        if (ActivityFinder.find(this) != null) Navigator.openEventDetails(context, EventOpenType.EXISTING_EVENT, int.toString())
    }

    /**
     * Logs the screen start, tells the host the screen resumed, and then lets the presenter run
     * any refresh it marked in onPause.
     */
    override fun onResume() {
        super.onResume()
        Analytics.getInstance().logEvent("Journal_Screen_PAGE_START")
        this.dashboardListener?.onScreenResumed()
        presenter.refreshIfPending()
    }

    override fun onPause() {
        super.onPause()
        presenter.markPendingRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dot drawables and sizes are loaded here, before showEvents can build dots with them.
        context?.let { context ->
            currentDotDrawable = ContextCompat.getDrawable(context, R.drawable.bg_accent_circle)
            unselectedDotDrawable = ContextCompat.getDrawable(context, R.drawable.dot_pager_default)
            selectedDotSize = context.resources.getDimensionPixelSize(R.dimen.event_dot_selected_size)
            unselectedDotSize = context.resources.getDimensionPixelSize(R.dimen.event_dot_unselected_size)
        }
        context?.let { context ->
            (findCachedView(R.id.recyclerSections) as RecyclerView?)?.setHasFixedSize(true)
            (findCachedView(R.id.recyclerSections) as RecyclerView?)?.layoutManager = GridLayoutManager(context, 2)
            sectionsAdapter = DashboardAdapter(context)
            (findCachedView(R.id.recyclerSections) as RecyclerView?)?.adapter = sectionsAdapter
            (findCachedView(R.id.recyclerSections) as RecyclerView?)?.addItemDecoration(GridSpacingDecoration(2, context.resources.getDimensionPixelSize(R.dimen.padding_medium_16), true))
            // Events from the sections adapter reach NavigationEventHandler one second after they
            // are emitted.
            sectionsAdapter?.subject?.let {
                it.delay(1000L, TimeUnit.MILLISECONDS).subscribe(NavigationEventHandler(this)) }
        }
        // Both click actions are bound to views looked up after the layout exists. The salon mode
        // is then toggled once the view is ready.
        setOnClickListeners(this.loginPlaceholderAction, findCachedView(R.id.btnAuthorize) as MaterialButton?)
        setOnClickListeners(this.financesClickAction, findCachedView(R.id.cardViewFinances) as MaterialCardView?)
        presenter.toggleSalonMode()
    }

    /**
     * Posts the toggle 300 ms later on a Handler bound to the calling thread's looper.
     */
    override fun onPreLoad() {
        Handler().postDelayed({
            presenter.toggleSalonMode()
        }, 300)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Reloads pending events only for request code 121 when the result is -1, the platform's
        // RESULT_OK value.
        if (requestCode == 121 && resultCode == -1) {
            presenter.loadPendingEvents()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun showEvents(events: ArrayList<Event2>, showRateUs: Boolean, showDeposit: Boolean) {
        // Returns early without a context or a view, because the pager, the dots and the adapter
        // all need them.
        if (context == null || view == null) return
        val pagerAdapter = pagerAdapter
        if (pagerAdapter == null) {
            // Only the first call for a view builds the adapter and subscribes to its streams. Later calls
            // swap the events in, so each stream is subscribed once per adapter.
            this.pagerAdapter = EventsPagerAdapter(context!!, events, showRateUs, showDeposit)
            (findCachedView(R.id.viewPager) as ViewPager?)?.adapter = this.pagerAdapter
            (findCachedView(R.id.viewPager) as ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Each page change reaches the presenter as a tab selection carrying the page
                // position.
                override fun onPageSelected(position: Int) {
                    presenter.selectTab(position)
                }
            })
            // Each adapter stream is delayed by one second before it reaches the presenter. The
            // casts require the selection and click payloads to be User and the long-click and
            // user-selection payloads to be SalonSummary, or they throw ClassCastException.
            this.pagerAdapter?.appointmentSelections?.let {
                it.delay(1000L, TimeUnit.MILLISECONDS).subscribe { presenter.onAppointmentAction(it.value as User) }
            }
            this.pagerAdapter?.appointmentClicks?.let {
                it.delay(1000L, TimeUnit.MILLISECONDS).subscribe { presenter.onAppointmentClick(it.value as User) }
            }
            this.pagerAdapter?.userLongClicks?.let {
                it.delay(1000L, TimeUnit.MILLISECONDS).subscribe { presenter.onUserLongClick(it.value as SalonSummary) }
            }
            this.pagerAdapter?.userSelections?.let {
                it.delay(1000L, TimeUnit.MILLISECONDS).subscribe { presenter.onUserSelected(it.value as SalonSummary) }
            }
            this.pagerAdapter?.eventClicks?.let {
                it.delay(1000L, TimeUnit.MILLISECONDS).subscribe { presenter.onEventClick(it) }
            }
            this.pagerAdapter?.rebookClicks?.let {
                // A rebook tap shows a new event notification through the presenter and then logs
                // its analytics event.
                it.delay(1000L, TimeUnit.MILLISECONDS).subscribe { presenter.showNewEventNotification(it); Analytics.getInstance().logEvent("Journal_Rebook_BUTTON_PRESSED") }
            }
            this.pagerAdapter?.unreadCounts?.let {
                it.delay(1000L, TimeUnit.MILLISECONDS).subscribe { presenter.setUnreadCount(it) }
            }
            this.pagerAdapter?.pendingCounts?.let {
                it.delay(1000L, TimeUnit.MILLISECONDS).subscribe { presenter.setPendingCount(it) }
            }

        } else {
            // On later calls the adapter is reused: only its events are swapped and the pages are
            // refreshed.
            pagerAdapter.events = events
            pagerAdapter.notifyDataSetChanged()
        }
        // The page count is 0 when no adapter exists. A missing dot container counts as needing a
        // rebuild.
        val pagerCount = this.pagerAdapter?.count ?: 0
        // Page indicator dots are rebuilt when their count differs from the page count
        val isDotsEmpty = (findCachedView(R.id.sliderDots) as LinearLayout?)?.let { it.childCount != pagerCount } ?: true
        if (isDotsEmpty) {
            (findCachedView(R.id.sliderDots) as LinearLayout?)?.removeAllViews()
            context?.let { context ->
                val dotSpacing = context.resources.getDimensionPixelSize(R.dimen.padding_small_8)
                // For example, with 3 pages and 0 dots the container is cleared and 3 dots are
                // added. Dot 0 gets the accent drawable and the selected size, dots 1 and 2 get
                // the default drawable and the unselected size, and each dot has a right margin of
                // the small padding. Here dotSize holds the drawable and drawable holds the pixel
                // size.
                for (index in 0 until pagerCount) {
                    val dotDrawable = ImageView(context)
                    val dotSize = if (index == INITIAL_INDEX) currentDotDrawable else unselectedDotDrawable
                    val drawable = if (index == INITIAL_INDEX) selectedDotSize else unselectedDotSize
                    dotDrawable.setImageDrawable(dotSize)
                    val params = LinearLayout.LayoutParams(drawable, drawable)
                    params.setMargins(INITIAL_INDEX, INITIAL_INDEX, dotSpacing, INITIAL_INDEX)
                    (findCachedView(R.id.sliderDots) as LinearLayout?)?.addView(dotDrawable, params)
                }
            }
        }
        (activity as? MainActivity)?.presenter?.onEventsShown()
    }
}

/*
 * Shows a paged list of adverts above a horizontal strip of advert types, and passes every user
 * action to an injected presenter. The presenter drives the screen back through the view callbacks
 * below, which change visibility, open dialogs and navigate. onAttach injects dependencies,
 * attaches the view and hands the launch arguments to the presenter. onViewCreated then builds
 * both adapters, subscribes click streams to handler objects and wires the buttons, and calls
 * presenter.start() last. Scroll listeners live in nullable fields so each is added once per view.
 * Results from the advert editor trigger a refresh.
 */
package advertlist

import app.ui.getDimensionAttribute
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.adapter.AdvertAdapter
import app.ui.adapter.BaseListAdapter
import app.ui.adapter.NotifyChangedAction
import app.ui.adapter.TypedItemAdapter
import app.advert.Advert
import analytics.Analytics
import app.ui.base.BaseFragment
import app.chat2.ChatCompanion
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.advert_new.NewAdvertActivity
import app.country.Country as Country2
import app.dialogs.RespondAdvertFragment
import app.dialogs.SelectOptionsFragment
import analytics.Analytics.Companion.logEvent
import navigation.ActivityFinder
import filter.FilterFragment
import app.mainscreen.RefreshableFragment
import app.menuoptions.MenuOption
import app.menuoptions.MenuOptionsFragment
import model.AdvertTypeItem
import navigation.Navigator
import app.prefs.LoginPrefs
import app.result.ResIdProvider
import observer.subscribe as observeSafely
import app.booking.ui.FabScrollListener
import ui.spacing.RightSpacingDecoration
import ui.spacing.TopSpacingDecoration
import app.ui.dialog.ViewState
import app.ui.dismissSafely
import app.ui.increaseClickArea
import app.ui.runOnMainThread
import app.ui.centerFirstVisibleItem
import app.ui.setOnClickListeners
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_advert_list.*

class AdvertListFragment : BaseFragment(), AdvertListView,
    SelectOptionsFragment.Listener,
    RespondAdvertFragment.Listener, FilterFragment.FilterCallbacks, MenuOptionsFragment.OptionSelectionListener,
    RefreshableFragment {

    companion object {

        /**
         * Sentinel zero: it is passed as the position when the close icon is tapped and as the
         * mode of the types adapter. In notifyAdvertChanged it is the lowest valid index, so any
         * negative position takes the full-refresh branch.
         */
        const val NONE = 0

    }

    // Set only when the attaching context implements Host, and cleared on detach; showEmptyState
    // reaches the host through it, so it does nothing while detached.
    var host: Host? = null
    // Null means no listener is attached; attachFabScrollListener checks this so repeated calls
    // add only one.
    private var fabScrollListener: FabScrollListener? = null
    private var advertsAdapter: AdvertAdapter? = null
    private var advertTypesAdapter: TypedItemAdapter? = null
    // Its loadRequested flag is reset by hideRefreshing and showRetry, which lets the listener
    // request again after a load ends.
    private var paginationListener: FooterAction? = null
    // Read in onAttach before getLayoutId runs, because the layout choice and the advert-click
    // subscription both depend on it.
    private var fromUserDetails = false
    // Kept so hideEmptyState can dismiss the same dialog that showAdvertUpdated opened.
    private var respondDialog: RespondAdvertFragment? = null
    // Kept so onOptionSelected can check the tag of the period dialog before forwarding a
    // position.
    private var periodFilterDialog: SelectOptionsFragment? = null

    @Inject lateinit var userPrefsManager: LoginPrefs

    @Inject lateinit var presenter: AdvertListPresenter<AdvertListView>


    // Injection must come before attachView and setFilter, since both use the injected presenter.
    // Bundle.getInt returns 0 for a missing key, so the three ids are null only when there are no
    // arguments at all.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        component?.inject(this)

        presenter.attachView(this)

        host = context as? Host
        fromUserDetails = arguments?.getBoolean("from_user_details") ?: false
        val advertId = arguments?.getInt("advert_id")
        val masterId = arguments?.getInt("master_id")
        val salonId = arguments?.getInt("salon_id")
        presenter.setFilter(fromUserDetails, advertId, masterId, salonId)
    }

    override fun onDetach() {
        host = null
        super.onDetach()
    }

    // Profile mode inflates a separate layout; both layouts are expected to hold the synthetic
    // view ids used below.
    override fun getLayoutId(): Int {
        return if (fromUserDetails) {
            R.layout.fragment_advert_list_profile
        } else {
            R.layout.fragment_advert_list
        }
    }

    // Every view access is null-safe, so views missing from the chosen layout are skipped rather
    // than failing.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Analytics.getInstance().logEvent("ADVERTS_Screen_PAGE_START")

        context?.let { ctx ->
            recycler?.setHasFixedSize(true)
            recycler?.setItemViewCacheSize(5)
            val layoutManager = LinearLayoutManager(ctx)
            recycler?.layoutManager = layoutManager

            // The logged-in user id and a flag for a salon id above zero are passed to the adapter
            // as they stand.
            val currentUserSex = userPrefsManager.getLoggedInUserId()
            val currentUserHasSalon = userPrefsManager.getLoggedInSalonId() > 0
            advertsAdapter = AdvertAdapter(ctx, currentUserSex, currentUserHasSalon)
            val dividerHeight = context.getDimensionAttribute(R.dimen.padding_big_30)
            val dividerItemDecoration = TopSpacingDecoration(dividerHeight, 2)
            recycler?.addItemDecoration(dividerItemDecoration)
            recycler?.adapter = advertsAdapter

            // The pagination listener is created once per view. onDestroyView clears it so a
            // recreated view attaches a fresh one.
            if (paginationListener == null) {
                val listener = FooterAction(this)
                paginationListener = listener
                recycler?.addOnScrollListener(listener)
            }
            if (!fromUserDetails) {
                // Debounce emits a click only after the stream has been quiet for the given time.
                // Advert opens and book or select taps wait 1000 ms, removals wait 300 ms, and
                // connection checks and detail taps pass straight through. In profile mode advert
                // clicks are not subscribed at all.
                advertsAdapter?.advertClicks?.debounce(1000, TimeUnit.MILLISECONDS)?.observeSafely(OpenAdvertHandler(this))
            }
            advertsAdapter?.removeClicks?.debounce(300, TimeUnit.MILLISECONDS)?.observeSafely(RemoveAdvertHandler(this))
            advertsAdapter?.bookClicks?.debounce(1000, TimeUnit.MILLISECONDS)?.observeSafely(BookButtonHandler(this))
            advertsAdapter?.selectClicks?.debounce(1000, TimeUnit.MILLISECONDS)?.observeSafely(SelectAdvertHandler(this))
            advertsAdapter?.connectionChecks?.observeSafely(ConnectionCheckedHandler(this))
            advertsAdapter?.detailsClicks?.observeSafely(AdvertDetailsHandler(this))

            attachFabScrollListener()
        }
        // A second block sets up the type strip; a tap on a type is routed to ReviewHandler.
        context?.let { ctx ->
            recyclerAdvertTypes?.setHasFixedSize(true)
            advertTypesAdapter = TypedItemAdapter(ctx, null, NONE)
            val dividerWidth = ctx.getDimensionAttribute(R.dimen.padding_default)
            val dividerItemDecoration = RightSpacingDecoration(dividerWidth)
            recyclerAdvertTypes?.addItemDecoration(dividerItemDecoration)
            recyclerAdvertTypes?.adapter = advertTypesAdapter

            advertTypesAdapter?.typeClicks?.observeSafely(ReviewHandler(this))
        }

        // Each call binds one action to all of the listed views, so the add icon, the FAB and the
        // add button share the same launch code.
        setOnClickListeners(addAdvertAction, imageAdd, fabAddNew, btnAddAdvert)
        setOnClickListeners(applyFilterAction, imageFilter)
        setOnClickListeners(clearFiltersAction, imageFilterPeriod)
        setOnClickListeners(showPanelAction, btnRetry)
        imageClose?.setOnClickListener { presenter.showSelectedPosition(NONE) }
        imageBack?.setOnClickListener { activity?.onBackPressed() }

        // The Geocoder locale is built from the country code, so the presenter's address lookups
        // use that language.
        context?.let { ctx ->
            val locale = Locale(Country2.RUSSIA.code)
            val geocoder = Geocoder(ctx, locale)
            presenter.setGeocoder(geocoder)
        }

        // The panel footer state is set once before start, so the first presenter output finds the
        // footer already configured.
        showPanelAction.invoke()

        swipeRefreshLayout?.let {
            // With a context, the data of the resolved theme attribute is used directly. Without
            // one, both branches yield null and the colour falls back to 0.
            val accentColor: Int = context?.let { ctx ->
                val value = TypedValue()
                ctx.theme.resolveAttribute(R.attr.colorAccent, value, true)
                value.data
            } ?: context?.let { ctx ->
                ContextCompat.getColor(ctx, R.color.colorAccent)
            } ?: 0
            it.setColorSchemeColors(accentColor)
        }

        swipeRefreshLayout?.setOnRefreshListener { presenter.refresh() }
        imageFilter?.let { it.increaseClickArea(context.getDimensionAttribute(R.dimen.padding_default)) }

        // Called last so that every adapter, listener and view exists before the presenter begins
        // calling back.
        presenter.start()
    }

    // Nulling both listener fields lets the guards in onViewCreated and attachFabScrollListener
    // add fresh listeners to a recreated view.
    override fun onDestroyView() {
        paginationListener = null
        fabScrollListener = null
        super.onDestroyView()
    }

    // Navigation here and in the methods below runs only when ActivityFinder finds a host for this
    // fragment; otherwise the call returns silently.
    override fun showCount(count: Int) {
        ActivityFinder.find(this) ?: return
        Navigator.openPicker(context, count)
    }

    override fun showNoLocation() {
        imageAdd?.visibility = View.GONE
        imageFilter?.visibility = View.GONE
    }

    // Posting defers the scroll until after the pending layout pass, so it applies to the newly
    // bound items.
    override fun postScrollToStart() {
        recycler?.post { recycler?.scrollToPosition(0) }
    }

    // These one-line callbacks forward to other view methods. For example, clearList only disables
    // swipe refresh, and showRetry4 hides the add controls.
    override fun setLoadingEnabled(enable: Boolean) = setAddButtonVisible(enable)

    override fun showEmptyMessage() = showCloseButton()

    override fun clearList() = disableRefresh()

    override fun hideFooter() = scrollUp()

    override fun showRetry4() = hideAddControls()

    override fun showPanelWithDefaults() {
        ActivityFinder.find(this)?.openSignIn(context, false)
    }

    override fun setAddButtonVisible(visible: Boolean) {
        btnAddAdvert?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // The footer flag toggles the error panel.
    override fun setFooterVisible(visible: Boolean) {
        errorPanel?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // Hiding removes and forgets the FAB scroll listener, so a later call with true attaches a new
    // one instead of reusing it.
    override fun setFilterVisible(visible: Boolean) {
        fabAddNew?.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            attachFabScrollListener()
        } else {
            fabScrollListener?.let {
                recycler?.removeOnScrollListener(it)
            }
            fabScrollListener = null
        }
    }

    // The progress flag toggles the empty-state text and image together.
    override fun setProgressVisible(visible: Boolean) {
        tvEmpty?.visibility = if (visible) View.VISIBLE else View.GONE
        imageEmpty?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // descriptionPending is set before the notify, so the rebind that follows sees it.
    override fun notifyDataChanged() {
        advertsAdapter?.apply {
            descriptionPending = true
            notifyDataSetChanged()
        }
    }

    override fun onChat(advert: Advert) {
        presenter.selectAdvert(advert)
    }

    // A position of 0 or more notifies that single item with its payload. If RecyclerView throws,
    // for example when notified during layout, the change is retried on the main thread through
    // NotifyChangedAction. A position of -1 rebinds the whole list.
    override fun notifyAdvertChanged(position: Int, payload: AdvertPayload?) {
        advertsAdapter?.apply {
            descriptionPending = true
            if (position >= NONE) {
                try {
                    notifyItemRangeChanged(position, 1, payload)
                } catch (e: Exception) {
                    runOnMainThread(NotifyChangedAction(this))
                }
            } else {
                notifyDataSetChanged()
            }
        }
    }

    // The range is reported as newly inserted items, which suits appending a loaded page.
    override fun notifyRangeChanged(start: Int, count: Int) {
        advertsAdapter?.notifyItemRangeInserted(start, count)
    }

    override fun selectPosition(index: Int) {
        advertTypesAdapter?.let { BaseListAdapter.notifyItemChangedSafe(it, index) }
    }

    // Each option's resource id becomes a string; a null id or a missing context gives an empty
    // entry. The chosen index comes back through onOptionSelected(Int) because this fragment is
    // set as the target.
    override fun showPageItems(counter: Int, items: List<ResIdProvider>) {
        fun ResIdProvider.asString() = resId?.let { context?.getString(it) }.orEmpty()
        val values = ArrayList(items.map { it.asString() })

        SelectOptionsFragment()
                .apply {
                    arguments = Bundle().apply {
                        putInt("selected_position", counter)
                        putStringArrayList("option_list", values)
                        putBoolean("hide_first_option", false)
                    }
                }
                .also {
                    periodFilterDialog = it
                    it.setTargetFragment(this@AdvertListFragment, 0)
                    fragmentManager?.let { manager ->
                        periodFilterDialog?.showSheet(manager, "filter_advert_period")
                    }
                }
    }

    override fun onRespond(advert: Advert) {
        presenter.toggleFavourite(advert)
    }

    // Besides hiding the FAB, this drops its scroll listener so scrolling no longer affects it.
    // The period icon is made INVISIBLE so it still keeps its space in the layout.
    override fun hideAddControls() {
        fabScrollListener?.let {
            recycler?.removeOnScrollListener(it)
        }
        fabScrollListener = null
        fabAddNew?.visibility = View.GONE
        imageFilterPeriod?.visibility = View.INVISIBLE
    }

    // The advert goes into the arguments as a Parcelable and may be null. The reply arrives
    // through onRespond.
    override fun showAdvertUpdated(advert: Advert?) {
        logEvent("advert_respond_popup")
        val argument = Bundle().apply { putParcelable("advert", advert) }
        respondDialog = RespondAdvertFragment().apply { arguments = argument }
        respondDialog?.setTargetFragment(this@AdvertListFragment, 0)
        fragmentManager?.let { respondDialog?.showDialog(it, "respond_advert") }
    }

    // Clears only the pagination request flag; the swipe spinner is not touched here.
    override fun hideRefreshing() {
        paginationListener?.loadRequested = false
    }

    // The flag picks which of the two empty-list messages is shown.
    override fun setRefreshing(refreshing: Boolean) {
        val resId = if (refreshing) {
            R.string.advert_list_current_master_ads_empty_message
        } else {
            R.string.advert_list_master_ads_empty_message
        }
        tvEmpty?.text = context?.getString(resId).orEmpty()
    }

    override fun hideAll() {
        recyclerAdvertTypes?.visibility = View.VISIBLE
    }

    // Dismisses and forgets the respond dialog; calling it again does nothing.
    override fun hideEmptyState() {
        respondDialog?.apply { dismissSafely() }
        respondDialog = null
    }

    override fun showEmptyState() {
        host?.onDismissed()
    }

    // The chosen entry returns through onOptionSelected(MenuOption), which passes its menuOption
    // to the presenter.
    override fun showFilterOptions(options: ArrayList<MenuOption>) {
        val fragment = MenuOptionsFragment()
        fragment.arguments = Bundle().apply { putSerializable("option_list", options) }
        fragment.setBottomSheetMode(true)
        fragment.setTargetFragment(this, 0)
        fragmentManager?.let { fragment.showSheet(it, "options_bottom_sheet") }
    }

    override fun showAdvertTypes(data: ArrayList<AdvertTypeItem>) {
        advertTypesAdapter?.apply {
            items = data
            notifyDataSetChanged()
        }
    }

    override fun showCloseButton() {
        imageClose?.visibility = View.VISIBLE
        imageClose?.let { it.increaseClickArea(context.getDimensionAttribute(R.dimen.padding_default)) }
    }

    // Uses REQUEST_CODE_VIEW_ADVERT, so an OK result also marks descriptions pending in
    // onActivityResult.
    override fun addAdvert(advert: Advert?) {
        ActivityFinder.find(this) ?: return
        val intent = Intent(context, NewAdvertActivity::class.java)
        intent.putExtra("advert", advert)
        ActivityFinder.startActivity(intent, context, AdvertListFactory.REQUEST_CODE_VIEW_ADVERT, this)
    }

    override fun disableRefresh() {
        swipeRefreshLayout?.isEnabled = false
    }

    override fun showAdverts(adverts: ArrayList<Advert>) {
        advertsAdapter?.apply {
            items = adverts
            notifyDataSetChanged()
        }
    }

    override fun scrollUp() {
        imageAdd?.visibility = View.VISIBLE
        imageAdd?.let { it.increaseClickArea(context.getDimensionAttribute(R.dimen.padding_default)) }
    }

    override fun scrollToTop() {
        showOfflineMessage()
    }

    override fun removeAt(itemId: Int) {
        ActivityFinder.find(this) ?: return
        Navigator.openClientProfile(context, itemId)
    }

    override fun scrollTo(sectionId: Int) {
        val navigator = ActivityFinder.find(this) ?: return
        Navigator.openSalonProfile(context, sectionId)
    }

    override fun showOfflineMessage() {
        recycler?.let { it.centerFirstVisibleItem() }
    }

    // Opens the filter dialog with the current city and category, storing a null category as -1.
    // Results return through onFilterSelected and onFilterCleared.
    override fun showErrorMessage(categoryId: Int?, city: String?) {
        FilterFragment().apply {
            arguments = Bundle().apply {
                putString("selected_city", city)
                putInt("selected_category_id", categoryId ?: -1)
            }
            setTargetFragment(this@AdvertListFragment, 0)
            this@AdvertListFragment.fragmentManager?.let { showDialog(it, "filter_adverts") }
        }
    }

    // Stops the adapter's loading state and clears the request flag, so the next scroll can retry
    // the page.
    override fun showRetry() {
        advertsAdapter?.setLoading(false)
        paginationListener?.loadRequested = false
    }

    override fun onOptionSelected(option: MenuOption) {
        presenter.showMenu(option.menuOption)
    }

    override fun onFilterSelected(categoryId: Int?, city: String?) {
        presenter.showMessage(categoryId, city)
    }

    override fun onFilterCleared() {
        presenter.hideProgress()
    }

    // The position is forwarded only when the stored period dialog carries the period tag.
    // hideRefresh is posted 100 ms later on this thread's looper in every case.
    override fun onOptionSelected(selectedPosition: Int) {
        if (periodFilterDialog?.tag == "filter_advert_period") {
            presenter.showSelectedPosition(selectedPosition)
        }
        Handler().postDelayed({ presenter.hideRefresh() }, 100)
    }

    override fun showSearchResult(companion: ChatCompanion?, advertId: Int?) {
        if (ActivityFinder.find(this) != null) {
            Navigator.openChatMessages(context, companion, advertId)
        }
    }

    // Both editor request codes with RESULT_OK show the spinner and refresh, and only the
    // view-advert code marks descriptions pending. For example, 500 with OK refreshes only, while
    // 501 with RESULT_CANCELED does nothing. super is always called afterwards.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if ((requestCode == AdvertListFactory.ADD_ADVERT_REQUEST_CODE || requestCode == AdvertListFactory.REQUEST_CODE_VIEW_ADVERT) && resultCode == Activity.RESULT_OK) {
            swipeRefreshLayout?.isRefreshing = true
            if (requestCode == AdvertListFactory.REQUEST_CODE_VIEW_ADVERT) {
                advertsAdapter?.descriptionPending = true
            }
            presenter.refresh()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Adds at most one listener to the FAB, because a non-null field blocks any further
    // attachment.
    fun attachFabScrollListener() {
        if (fabScrollListener == null) {
            val listener = FabScrollListener(fabAddNew)
            fabScrollListener = listener
            recycler?.addOnScrollListener(listener)
        }
    }

    // These actions are property initializers, so they exist by the time onViewCreated binds them
    // to views.
    private val applyFilterAction: () -> Unit = { presenter.clearList() }

    private val clearFiltersAction: () -> Unit = { presenter.showLoading() }

    private val showPanelAction: () -> Unit = { presenter.setFooter(ViewState.PANEL) }

    // Starts the editor with an explicitly typed null advert and the add request code, so the
    // result refreshes without marking descriptions pending.
    private val addAdvertAction: () -> Unit = {
        if (ActivityFinder.find(this) != null) {
            val intent = Intent(context, NewAdvertActivity::class.java)
            intent.putExtra("advert", null as Parcelable?)
            ActivityFinder.startActivity(intent, context, AdvertListFactory.ADD_ADVERT_REQUEST_CODE, this)
        }
    }

    // Builds the fragment with all four keys that onAttach reads; passing true for fromUserDetails
    // selects the profile layout and disables opening adverts.
    object AdvertListFactory {

        const val ADD_ADVERT_REQUEST_CODE = 500
        const val REQUEST_CODE_VIEW_ADVERT = 501

        @JvmStatic
        fun newInstance(masterId: Int, salonId: Int, advertId: Int, fromUserDetails: Boolean): AdvertListFragment {
            val arguments = Bundle().apply {
                putBoolean("from_user_details", fromUserDetails)
                putInt("advert_id", advertId)
                putInt("master_id", masterId)
                putInt("salon_id", salonId)
            }
            return AdvertListFragment().apply { this.arguments = arguments }
        }

    }

    // Implemented by the attaching context. showEmptyState calls onDismissed, and onHostAction is
    // not called in this fragment.
    interface Host {
        fun onDismissed()
        fun onHostAction()
    }

}

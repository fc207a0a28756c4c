/*
 * Binds the presenter to the screen's views in both directions. onViewCreated turns taps, scrolls,
 * tab picks, sheet moves and filter-row picks into presenter calls, and the MapView methods write
 * the presenter's results back into the list, tabs, sheets, markers and camera. The presenter is
 * injected and attached in onAttach, before any widget exists, so view methods reach widgets
 * through nullable lookups and do nothing once onDestroyView has cleared the map, sheets, adapter
 * and filter row. Location updates run from onStart to onStop, and the permission path ends either
 * in updates or in presenter.onLocationPermissionDenied.
 */
package app.map

import analytics.Analytics
import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.Availability
import app.domain.event.Event2
import app.event2.EventOpenType
import app.found.FoundProvider
import app.portfolio.model.PortfolioImage
import app.search2.ResultKind
import app.skills.model.SkillCategory
import app.ui.adapter.FoundProviderAdapter
import app.ui.base.BaseFragment
import app.ui.holder2.FilterButtonClickListener
import app.ui.holder2.FilterClickListener
import app.ui.holder2.MapFilterClickListener
import app.ui.holder2.PriceClickListener
import app.ui.holder2.SearchFilterViewHolder
import callbacks.LocationCallbackAdapter
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import feature.map.SalonClusterItem
import booking.Order
import navigation.Navigator
import timeslot.SelectDateTimeFragment
import ui.model.ProductFilter
import search.SearchFragment as MetroSearchFragment
import app.fragments.SearchFragment as SearchSheet
import filters.FilterParams
import messages.InfoMessage
import android.text.TextUtils
import app.domain.location.MetroStation
import java.time.LocalDateTime
import javax.inject.Inject

/**
 * The map search screen (the Search tab, and SearchResultsActivity): found masters and salons as
 * markers on the map, a bottom sheet listing them under the tabs all / salons / masters, and a
 * details sheet for the one picked. MapPresenter drives it through MapView.
 */
class SearchFragment : BaseFragment(), MapView, OnMapReadyCallback, Availability,
    SelectDateTimeFragment.TimeSelectionListener, MetroSearchFragment.SelectionListener, SearchSheet.SearchCallbacks {

    /** Implemented by the hosts of this screen. */
    interface Listener {
        fun onDismissed()
    }

    /**
     * Filled by component in onAttach; reading it before injection throws
     * UninitializedPropertyAccessException, because it is lateinit.
     */
    @Inject
    lateinit var presenter: MapPresenter<MapView>

    /**
     * Set only in onMapReady and cleared in onDestroyView; while it is null, the camera methods
     * return early, showItems draws nothing and selectClusterItem passes a null marker on.
     */
    var map: GoogleMap? = null
    /**
     * The results sheet and the details sheet controllers are built in onViewCreated and nulled in
     * onDestroyView, so state writes that arrive while there is no view are dropped.
     */
    var searchResultsBehavior: BottomSheetBehavior<View>? = null
    var detailsBehavior: BottomSheetBehavior<View>? = null
    /**
     * The list's adapter: showBeauticians replaces its items and currency, and markBeautician and
     * setItemFavourite search those items for a position.
     */
    var resultsAdapter: FoundProviderAdapter? = null
    /**
     * Its selectionSubject feeds presenter.onItemSelected, and showContent(FilterParams) rebinds
     * it.
     */
    var filterRow: SearchFilterViewHolder? = null
    /**
     * Created on the first start that has the permission and reused by later starts; it is kept
     * after onDestroyView.
     */
    var locationClient: FusedLocationProviderClient? = null
    /**
     * The registration currently given to the client; stopLocationUpdates removes it and sets it
     * back to null.
     */
    var locationCallback: LocationCallbackAdapter? = null
    /**
     * True from the moment updates are requested until stopLocationUpdates runs.
     */
    var locationPending = false

    /** Share of the screen the details sheet rests at before it shows the full details. */
    val profileSheetRatio = 0.6f

    /** Tab titles as the layout gives them; updateCounts appends the counts. */
    private val tabTitles = ArrayList<CharSequence>()

    override fun getLayoutId(): Int = R.layout.fragment_search_map

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection has to come before attachView, because presenter is lateinit.
        component?.inject(this)
        presenter.attachView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Analytics.getInstance().logEvent("MAP_Screen_PAGE_START")
        val adapter = FoundProviderAdapter(requireContext())
        resultsAdapter = adapter
        // Each cell press emitted by the adapter's subject is handed to a new CellPressHandler for
        // this fragment.
        adapter.subject.subscribe { CellPressHandler(this).invoke(it) }
        view.findViewById<RecyclerView>(R.id.recyclerResults).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            addOnScrollListener(DelayedLoadTask(this@SearchFragment))
        }
        val refresh = RefreshPresenterAction(this)
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener { refresh() }

        val tabLayout = view.findViewById<TabLayout>(R.id.tabLayout)
        // The layout's original titles are stored, with an empty string for a tab that has none,
        // so that updateCounts can rebuild "title (n)" from them. Clearing first stops the titles
        // from doubling when the view is created again.
        tabTitles.clear()
        for (i in 0 until tabLayout.tabCount) tabTitles.add(tabLayout.getTabAt(i)?.text ?: "")
        tabLayout.addOnTabSelectedListener(TabSelectListener(this))
        // The tabs are the list's pages here (there is no pager): the selected one is the page shown.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = presenter.setSelectedPage(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        searchResultsBehavior = BottomSheetBehavior.from(view.findViewById<View>(R.id.containerResults)).apply {
            addBottomSheetCallback(PresenterSheetCallback(this@SearchFragment))
        }
        // The details sheet starts hidden and can be hidden again. showBeautician opens it
        // half-expanded at 0.6 of the height. isAvailable reads its hidden state to decide what
        // back does.
        detailsBehavior = BottomSheetBehavior.from(view.findViewById<View>(R.id.containerMasterDetails)).apply {
            halfExpandedRatio = profileSheetRatio
            isHideable = true
            state = BottomSheetBehavior.STATE_HIDDEN
            addBottomSheetCallback(MasterDetailsSheetCallback(this@SearchFragment))
        }
        view.findViewById<View>(R.id.btnMyLocation).setOnClickListener { presenter.showMyLocation() }
        view.findViewById<View>(R.id.btnBook).setOnClickListener { presenter.onBookClicked() }
        // Ordinal 0 is SEARCH_BAR, so this sends the same value as naming it.
        view.findViewById<View>(R.id.tvSearch).setOnClickListener { presenter.onItemSelected(FilterType.values()[0]) }
        view.findViewById<View>(R.id.btnFilter).setOnClickListener { presenter.onItemSelected(FilterType.FILTER) }
        // The filter row: its picks (price tiers, nearest time, metro, work at client) go to the presenter.
        val row = SearchFilterViewHolder(requireContext(), view.findViewById(R.id.containerFilter))
        filterRow = row
        row.selectionSubject.subscribe { presenter.onItemSelected(it) }
        view.findViewById<View>(R.id.tvPrice1).setOnClickListener(PriceClickListener(row, 1))
        view.findViewById<View>(R.id.tvPrice2).setOnClickListener(FilterButtonClickListener(row, 1))
        view.findViewById<View>(R.id.tvPrice3).setOnClickListener(FilterClickListener(row, 1))
        view.findViewById<View>(R.id.tvPrice4).setOnClickListener(MapFilterClickListener(row, 2))
        view.findViewById<View>(R.id.metroContainer).setOnClickListener(FilterClickListener(row, 0))
        view.findViewById<View>(R.id.containerWorkAtClient).setOnClickListener(MapFilterClickListener(row, 1))
        // The nearest-date chip sends a TIME pick through the row's presenter, the ordinal that
        // searches at the stored date.
        view.findViewById<View>(R.id.tvDateNearest).setOnClickListener { row.presenter.onItemSelected(FilterType.TIME) }

        // The map fragment is looked up once the view is laid out.
        view.post(MapFragmentRunnable(this, 0))
        // Categories passed by the host go to the presenter; a missing extra, or one of another
        // type, is skipped by the safe cast.
        @Suppress("UNCHECKED_CAST")
        (arguments?.getSerializable("all_skills") as? ArrayList<SkillCategory>)?.let { presenter.setLocations(it) }
        // The coordinates arrive as strings; a missing or unparsable one reaches the presenter as
        // null.
        presenter.moveToLocation(
            arguments?.getString("latitude")?.toDoubleOrNull(),
            arguments?.getString("longitude")?.toDoubleOrNull()
        )
        // The hosts pass the result kind to show first ("user" or "salon").
        val mode = arguments?.getString("search_masters_mode")
        // The kind's tab is selected too; the presenter skips that one page change.
        ResultKind.values().firstOrNull { it.value == mode }?.let {
            // Tab positions are 0 all, 1 salons, 2 masters, the same order updateCounts uses; any
            // kind other than SALON selects the masters tab.
            presenter.setFilterType(it)
            tab(if (it == ResultKind.SALON) 1 else 2)?.select()
        }
        // By this point the presenter already has the categories, the position and the result
        // kind, so initFilters and loadData run with them.
        presenter.initFilters()
        presenter.loadData()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // map is stored before the presenter is told, so anything it draws in response finds the
        // map.
        map = googleMap
        presenter.onMapReady()
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start. startLocationUpdates only reports a missing permission to the
        // presenter; requesting it happens in requestLocation.
        startLocationUpdates()
    }

    override fun onStop() {
        // Updates are removed before the presenter's onStop and before super, so no registration
        // outlives the started state.
        stopLocationUpdates()
        presenter.onStop()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        presenter.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // The presenter is told while the views still exist. After that every view reference is
        // dropped, so later view calls fall through the null checks. The location client is kept,
        // and onStop has already removed the updates.
        presenter.onDestroyView()
        map = null
        searchResultsBehavior = null
        detailsBehavior = null
        resultsAdapter = null
        filterRow = null
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1000 comes back from the skills picker that showSalons opens.
        if (requestCode == REQUEST_SKILLS && resultCode == -1) {
            @Suppress("UNCHECKED_CAST")
            (data?.getSerializableExtra("categories") as? ArrayList<SkillCategory>)?.let {
                presenter.setLocations(it)
                presenter.search()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onTimeSelected(dateTime: LocalDateTime) {
        // setSelectedDate makes this screen the picker's target, so the chosen date and time
        // arrive here.
        presenter.setDate(dateTime)
    }

    /** Back closes the open details first; only then may the host go back. */
    override fun isAvailable(): Boolean {
        // Any state other than hidden, including collapsed and half-expanded, counts as open, and
        // the back press is consumed.
        if (detailsBehavior?.state != BottomSheetBehavior.STATE_HIDDEN) {
            presenter.onBackPressed()
            return true
        }
        return false
    }

    private fun startLocationUpdates() {
        // Without a context (detached) there is nothing to do.
        val context = context ?: return
        // With fine location missing it never prompts; requestLocation and
        // onRequestPermissionsResult are the path that asks.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            presenter.onLocationPermissionDenied()
            return
        }
        val client = locationClient ?: LocationServices.getFusedLocationProviderClient(context)
        locationClient = client
        // Any earlier registration is removed first, so repeated starts (onStart, then
        // requestLocation or a granted permission) never leave two callbacks registered.
        stopLocationUpdates()
        val callback = LocationCallbackAdapter(LocationCallback(this))
        locationCallback = callback
        locationPending = true
        // High accuracy, every 1000 ms. Fixes are delivered on the main looper, so the callback
        // runs on the UI thread.
        client.requestLocationUpdates(
            LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(1000L),
            callback,
            Looper.getMainLooper()
        )
    }

    private fun stopLocationUpdates() {
        // The adapter's listener is cleared before the updates are removed. With nothing
        // registered, the method only resets the two fields.
        locationCallback?.let {
            it.listener = null
            locationClient?.removeLocationUpdates(it)
        }
        locationCallback = null
        locationPending = false
    }

    /**
     * Looks the tab up in the current view on each call, so it gives null once the view is gone.
     */
    private fun tab(position: Int): TabLayout.Tab? =
        view?.findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(position)

    override fun setShowAllTab(value: Boolean) {
        // A hidden tab is GONE, so the others close up, but tab positions stay the same for tab()
        // and updateCounts.
        tab(0)?.view?.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun setShowSalonTab(value: Boolean) {
        tab(1)?.view?.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun setSheetOffset(offset: Float) {
        // Only offsets strictly between 0 and 1 are taken, because BottomSheetBehavior throws for
        // ratios outside that range. For example, 0.4 rests the sheet at 40% of the height, while
        // 0 or 1 leave the ratio unchanged.
        if (offset > 0f && offset < 1f) searchResultsBehavior?.halfExpandedRatio = offset
    }

    /** Takes a sheet state for the details sheet. */
    override fun setSelectedTab(value: Int) {
        detailsBehavior?.state = value
    }

    override fun setButtonsEnabled(isOn: Boolean, isEnabled: Boolean) {
        // isOn shows or removes the my-location button and isEnabled controls taps on it, so it
        // can be visible but disabled.
        view?.findViewById<View>(R.id.btnMyLocation)?.apply {
            visibility = if (isOn) View.VISIBLE else View.GONE
            this.isEnabled = isEnabled
        }
    }

    override fun updateList() {
        resultsAdapter?.notifyDataSetChanged()
    }

    override fun updateCounts(salonCount: Int, beauticianCount: Int) {
        // The counts go to tabs in the order all (salons plus masters), salons, masters. For
        // example, 3 salons and 5 masters give "A (8)", "S (3)", "M (5)" for stored titles A, S
        // and M. Titles always come from tabTitles and never from the tab's current text, so
        // counts don't pile up; a tab with no stored title is left alone.
        val counts = intArrayOf(salonCount + beauticianCount, salonCount, beauticianCount)
        for (i in counts.indices) {
            val title = tabTitles.getOrNull(i) ?: continue
            tab(i)?.text = "$title (${counts[i]})"
        }
    }

    override fun showMessage(msg: String) {
        context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
    }

    override fun showEmptyState() {
        view?.findViewById<View>(R.id.tvEmpty)?.visibility = View.VISIBLE
        view?.findViewById<View>(R.id.recyclerResults)?.visibility = View.GONE
    }

    override fun clearResults() {
        // Clears everything drawn on the map, including a selection marker added by
        // selectClusterItem; the list is untouched.
        map?.clear()
    }

    override fun dismissDialog() {
        hideDialog()
    }

    /** The presenter turns pull-to-refresh off while a provider's details are open. */
    override fun setRefreshing(isRefreshing: Boolean) {
        // This sets isEnabled, which turns the pull gesture off; a spinner already running is
        // stopped only by hideProgress.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isEnabled = isRefreshing
    }

    override fun hideProgress() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
        view?.findViewById<View>(R.id.progressBar)?.visibility = View.GONE
    }

    override fun showContent() {
        view?.findViewById<View>(R.id.progressBar)?.visibility = View.GONE
        view?.findViewById<View>(R.id.tvEmpty)?.visibility = View.GONE
        view?.findViewById<View>(R.id.recyclerResults)?.visibility = View.VISIBLE
    }

    override fun markBeautician(item: FoundProvider, insets: Int?) {
        // Matches id and type together; a provider that is not in the list leaves the scroll
        // position as it is.
        val index = resultsAdapter?.items?.indexOfFirst { it.id == item.id && it.type == item.type } ?: -1
        if (index >= 0) view?.findViewById<RecyclerView>(R.id.recyclerResults)?.scrollToPosition(index)
    }

    override fun setItemFavourite(itemId: Int, isFavourite: Boolean) {
        // Matches on id alone, so only the first item with that id is redrawn, whatever its type.
        val index = resultsAdapter?.items?.indexOfFirst { it.id == itemId } ?: -1
        if (index >= 0) resultsAdapter?.notifyItemChanged(index)
    }

    /** Takes a sheet state for the results sheet; true lets it hide. */
    override fun selectTab(position: Int, isFinishing: Boolean) {
        // post queues the state change on the view's message queue instead of applying it inside
        // the caller; BottomSheetRunnable receives both the flag and the state.
        view?.post(BottomSheetRunnable(this, isFinishing, position))
    }

    override fun scrollToItem(dateLabel: Int, position: Int) {
        view?.findViewById<RecyclerView>(R.id.recyclerResults)?.scrollToPosition(position)
    }

    override fun setSelectedDate(date: LocalDateTime?) {
        // The dialog starts at the stored date, or at no date when it is null. As its target
        // fragment, this screen receives onTimeSelected.
        val picker = SelectDateTimeFragment.SelectDateTimeFragmentFactory.newInstance(selectedDateTime = date)
        picker.setTargetFragment(this, 0)
        picker.show(parentFragmentManager, "select_date_time")
    }

    override fun moveCamera(value: LatLng, zoom: Float?) {
        val googleMap = map ?: return
        // A null zoom keeps the camera's current zoom; for example, at zoom 12, moveCamera(pos,
        // null) recentres on pos at 12.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(value, zoom ?: googleMap.cameraPosition.zoom))
    }

    /** The short card of the details sheet; a tap on it opens the full profile. */
    override fun showBeautician(beautician: FoundProvider) {
        view?.findViewById<TextView>(R.id.tvDetailsTitle)?.text = beautician.title
        view?.findViewById<TextView>(R.id.tvDetailsSubtitle)?.text = beautician.getSubtitle()
        view?.findViewById<View>(R.id.wrapperMasterDetailsShort)?.setOnClickListener { openDetails(beautician) }
        detailsBehavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
    }

    override fun showSalonProfile(alt: SalonClusterItem, isExternal: Boolean) {
        Navigator.openSalonProfile(context, alt.id, fromSearchResults = isExternal)
    }

    override fun showBeauticians(items: ArrayList<FoundProvider>, currency: FQCurrency) {
        val adapter = resultsAdapter ?: return
        adapter.currency = currency
        // The adapter gets a copy, so later changes to the presenter's own list show only after
        // the next call. An empty list switches to the empty state.
        adapter.items = ArrayList(items)
        adapter.notifyDataSetChanged()
        if (items.isEmpty()) showEmptyState() else showContent()
    }

    /**
     * From the search bar: the skills picker for searching masters (the catalog, whose pick opens the results).
     * From the filter button: the search sheet on its filter tab over the picked services; what it applies comes
     * back through [SearchSheet.SearchCallbacks].
     */
    override fun showSalons(items: ArrayList<SkillCategory>, isSelected: Boolean) {
        if (isSelected) {
            Navigator.openSelectSkills(context, items, REQUEST_SKILLS, true)
            return
        }
        val sheet = SearchSheet()
        sheet.arguments = Bundle().apply {
            putSerializable("categories", items)
            putBoolean("is_filter_selected", true)
        }
        sheet.setTargetFragment(this, 0)
        sheet.show(parentFragmentManager, "search_filter")
    }

    override fun onSearchInput(inputName: String, type: ResultKind) = presenter.setSearchText(inputName)

    /** The sheet applied: its services, and the filters it saved, make the search again. */
    override fun onFiltersChanged(list: ArrayList<SkillCategory>) {
        presenter.setLocations(list)
        presenter.initFilters()
        presenter.search()
    }

    override fun showServices(items: ArrayList<PortfolioImage>, salonId: Int) {
        val index = if (salonId in items.indices) salonId else 0
        view?.findViewById<RecyclerView>(R.id.recyclerResults)?.scrollToPosition(index)
    }

    /** The full profile of a master or a salon. */
    override fun openDetails(beautician: FoundProvider) {
        // Any type other than the salon value, an unknown one included, opens as a master.
        if (beautician.type == ResultKind.SALON.value) {
            Navigator.openSalonProfile(context, beautician.id, fromSearchResults = true)
        } else {
            Navigator.openPicker(context, beautician.id)
        }
    }

    override fun openSalonFilter(data: ResultKind, salonId: Int?) {
        Navigator.openEditSkills(context, data, salonId, REQUEST_EDIT_SKILLS)
    }

    override fun showCheckout(productName: String, product: Event2, type: String) {
        Navigator.openEventDetails(context, EventOpenType.NEW_EVENT_BY_CLIENT, product.id.toString())
    }

    /** The search bar shows the filter's label and marks an active filter. */
    override fun showBooking(filters: ProductFilter) {
        view?.findViewById<TextView>(R.id.tvSearch)?.apply {
            // A null label falls back to the filter's name.
            text = filters.label ?: filters.name
            isActivated = filters.active
        }
    }

    /** Puts a marker on the map for each item that has a position. */
    override fun showItems(groups: ArrayList<*>) {
        val googleMap = map ?: return
        // Items that are not SalonClusterItem are skipped. Markers are only ever added, so earlier
        // ones stay until clearResults clears the map.
        for (item in groups) {
            if (item is SalonClusterItem) googleMap.addMarker(MarkerOptions().position(item.getPosition()))
        }
    }

    override fun showNoInternet() {
        context?.let { showMessage(it.getString(R.string.error_no_connection)) }
    }

    override fun showContent(filters: FilterParams) {
        // The search bar and the filter row are refreshed from the same FilterParams; the row gets
        // them repacked into a ProductFilter in its constructor's positional order.
        view?.findViewById<TextView>(R.id.tvSearch)?.apply {
            text = filters.searchText
            isActivated = filters.toggled
        }
        filterRow?.bind(ProductFilter(filters.searchText, filters.toggled, filters.services, filters.currency, filters.date,
            filters.dateText, filters.hasMetroStation, filters.metroStationName, filters.atHome))
    }

    override fun showEmptyMessage(message: InfoMessage) {
        view?.findViewById<TextView>(R.id.tvEmpty)?.apply {
            // With a title the text is the title, a line break and the message; without one it is
            // just the message. The icon is drawn above the text, and 0 draws none.
            text = if (message.title != null) TextUtils.concat(message.title, "\n", message.message) else message.message
            setCompoundDrawablesWithIntrinsicBounds(0, message.icon, 0, 0)
        }
        showEmptyState()
    }

    /** A marker of its own over the item's marks the selection; the presenter removes it later. */
    override fun selectClusterItem(item: SalonClusterItem, expand: Boolean) {
        val marker = map?.addMarker(MarkerOptions().position(item.getPosition()))
        // The marker is handed over even when there is no map, so the presenter can receive null
        // here.
        presenter.onMarkerCreated(marker)
        // expand opens the details sheet fully, past its 0.6 resting height.
        if (expand) detailsBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun setBottomSheetState(state: Int) {
        searchResultsBehavior?.state = state
    }

    override fun setZoom(zoom: Float) {
        val googleMap = map ?: return
        // Keeps the current centre and changes only the zoom; without a map nothing happens.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(googleMap.cameraPosition.target, zoom))
    }

    override fun hideDetails() {
        detailsBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    override fun showList() {
        showContent()
    }

    override fun requestLocation() {
        val context = context ?: return
        // Prompts only when the permission is missing; the answer comes back in
        // onRequestPermissionsResult under REQUEST_LOCATION.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
        ) {
            startLocationUpdates()
        } else {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_LOCATION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_LOCATION) {
            // An empty result, as with a cancelled request, counts as denied because firstOrNull
            // is then null.
            if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) startLocationUpdates()
            else presenter.onLocationPermissionDenied()
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun openMetroSearch(city: String?) {
        // This screen is the picker's target, so the chosen station comes back through
        // onStationSelected.
        val picker = MetroSearchFragment.newInstance(city)
        picker.setTargetFragment(this, 0)
        picker.show(parentFragmentManager, "search_metro")
    }

    override fun onStationSelected(station: MetroStation) {
        presenter.setFilters(station)
    }

    object SearchFragmentFactory {
        /**
         * latitude and longitude come as strings, as the intents carry them; a repeat search keeps
         * the previous filters.
         */
        @JvmStatic
        fun newInstance(
            categories: ArrayList<SkillCategory>?,
            searchMode: String?,
            latitude: String?,
            longitude: String?,
            isExternal: Boolean,
            isRepeat: Boolean
        ) = SearchFragment().apply {
            // The keys match the ones onViewCreated reads; a null value is stored as null and read
            // back as absent.
            arguments = Bundle().apply {
                putSerializable("all_skills", categories)
                putString("search_masters_mode", searchMode)
                putString("latitude", latitude)
                putString("longitude", longitude)
                putBoolean("is_external", isExternal)
                putBoolean("is_repeat", isRepeat)
            }
        }
    }

    /** With a provider picked the all tab shows; the my-location button hides while the sheet is up. */
    override fun setShowAllTab(value: Boolean, sheetUp: Boolean) {
        setShowAllTab(value)
        view?.findViewById<View>(R.id.btnMyLocation)?.visibility = if (sheetUp) View.GONE else View.VISIBLE
    }

    /** The saved order opens as a new event of the client. */
    override fun openOrders() {
        Navigator.openEventDetails(context, EventOpenType.NEW_EVENT_BY_CLIENT)
    }

    override fun showAuthorization(fromOrder: Boolean) {
        Navigator.openLogin(context, false)
    }

    override fun showOrderWarning(providerId: Int, order: Order, message: String) {
        val ctx = context ?: return
        // OK confirms through the presenter; cancel only closes the dialog.
        AlertDialog.Builder(ctx)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> presenter.onWarningConfirmed() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun showLowMatchDialog(percent: Int, isUser: Boolean) {
        val ctx = context ?: return
        // percent fills the message's format argument.
        AlertDialog.Builder(ctx)
            .setMessage(getString(R.string.search_results_low_match_message, percent))
            .setPositiveButton(R.string.book) { _, _ -> presenter.onLowMatchConfirmed() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    companion object {
        /**
         * Request codes for the skills picker, the skills editor and the location permission.
         * onActivityResult handles only REQUEST_SKILLS, so REQUEST_EDIT_SKILLS results go to
         * super.
         */
        const val REQUEST_SKILLS = 1000
        const val REQUEST_EDIT_SKILLS = 1001
        const val REQUEST_LOCATION = 1002
    }

    /** The supported-skills message confirmed in the main screen: book even though not every service matches. */
    fun onConfirmed() = presenter.onLowMatchConfirmed()

    /** The host, told when the screen is dismissed. */
    val callback: Listener? get() = activity as? Listener
}

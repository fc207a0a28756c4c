/*
 * Main screen fragment that wires four horizontal lists (popular skills, top masters, top salons,
 * near masters) and reports user taps to a presenter, which pushes data back through the show*
 * methods. onAttach creates and attaches the presenter, and onViewCreated sets up each adapter
 * with a throttled click stream. When showError runs, location access is obtained in stages:
 * location settings, then the fine-location permission under request code 204, then fused location
 * updates. LocationUpdateHandler receives those updates, forwards them to the presenter and
 * unregisters the callback this fragment keeps in its public location fields.
 */
package main

import app.ui.adapter.MixedItemAdapter2
import app.ui.adapter.TypedItemAdapter
import analytics.Analytics
import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import app.ui.base.BaseFragment
import callbacks.LocationCallbackAdapter
import checks.LocationChecks
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.custom_views.InnerHorizontalRecyclerView
import com.selbenia.feelqueen.ui.main.MainActivity
import com.google.android.gms.location.LocationRequest
import app.country.Country
import ui.spacing.RightSpacingDecoration
import app.found.FoundMaster
import app.found.FoundSalon
import navigation.ActivityFinder
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_main.*
import com.google.android.gms.location.FusedLocationProviderClient as FusedLocationClient
import com.google.android.gms.location.LocationServices
import app.booking.ui.PermissionCallback
import app.booking.ui.PermissionRequest
import app.mainscreen.RefreshableFragment
import app.found.FoundProvider
import app.skills.model.Skill
import app.skills.model.SkillCategory
import observer.subscribe as subscribeBy
import app.ui.setOnClickListeners

class MainFragment : BaseFragment(), SearchView, RefreshableFragment {

    /**
     * Declared for injection, but onAttach replaces it with a SearchPresenter whenever component
     * is available; it must be set before attachView runs, or the lateinit access throws.
     */
    @Inject
    lateinit var presenter: MainPresenter<SearchView>

    /**
     * Set only if the host context implements HostListener; null otherwise and after onDetach, in
     * which case showOwnProfile does nothing.
     */
    private var hostListener: HostListener? = null

    /**
     * Public, like locationCallback and isLocationUpdating, because LocationUpdateHandler uses
     * them to stop updates and reset the flag.
     */
    var fusedLocationClient: FusedLocationClient? = null
    private var locationRequest: LocationRequest? = null
    var locationCallback: LocationCallbackAdapter? = null
    /**
     * Created once and reused; each new LocationCallbackAdapter wraps this same handler.
     */
    private var locationListener: LocationUpdateHandler? = null
    /**
     * True from requestLocationUpdates until a result reaches LocationUpdateHandler or the view is
     * destroyed; showError's callback starts no new request while it is true.
     */
    var isLocationUpdating = false

    private var skillsAdapter: MixedItemAdapter2? = null
    private var topMastersAdapter: TypedItemAdapter? = null
    private var topSalonsAdapter: TypedItemAdapter? = null

    private var nearMastersAdapter: TypedItemAdapter? = null

    /**
     * The first four button lambdas log an analytics event before delegating to the presenter;
     * nearMastersClick delegates without logging.
     */
    private val bookClick: () -> Unit = {
        Analytics.getInstance().logEvent("MAIN_Book_BUTTON_PRESSED")
        presenter.onBookClick()
    }

    private val allServicesClick: () -> Unit = {
        Analytics.getInstance().logEvent("MAIN_AllServices_BUTTON_PRESSED")
        presenter.onAllServicesClick()
    }

    private val allMastersClick: () -> Unit = {
        Analytics.getInstance().logEvent("MAIN_AllMasters_BUTTON_PRESSED")
        presenter.onAllMastersClick()
    }

    private val allSalonsClick: () -> Unit = {
        Analytics.getInstance().logEvent("MAIN_AllSalons_BUTTON_PRESSED")
        presenter.onAllSalonsClick()
    }

    private val nearMastersClick: () -> Unit = {
        presenter.onNearMastersClick()
    }

    override fun getLayoutId() = R.layout.fragment_main

    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setOnClickListeners(bookClick, tvSearchByInput)
        setOnClickListeners(allServicesClick, btnSeeAllServices)
        setOnClickListeners(allMastersClick, btnSeeAllMasters)
        setOnClickListeners(allSalonsClick, btnSeeAllSalons)
        setOnClickListeners(nearMastersClick, btnSeeNearMasters)

        // Each block runs only while a context exists, so an adapter and its click subscription
        // are created together or not at all.
        context?.let {
            recyclerPopularServices?.setHasFixedSize(true)
            skillsAdapter = MixedItemAdapter2(it, null, 1)
            recyclerPopularServices?.adapter = skillsAdapter
            addSpacing(recyclerPopularServices)
            // throttleFirst passes the first click and drops others for one second: taps at 0 ms,
            // 400 ms and 1200 ms reach SkillClickHandler at 0 and 1200 only.
            skillsAdapter?.clicks?.ofType(Skill::class.java)?.throttleFirst(1000L, TimeUnit.MILLISECONDS)?.subscribeBy(SkillClickHandler(this))
        }

        context?.let {
            topMastersAdapter = TypedItemAdapter(it, null, 6)
            recyclerTopMasters?.adapter = topMastersAdapter
            addSpacing(recyclerTopMasters)
            topMastersAdapter?.clicks?.ofType(FoundProvider::class.java)?.throttleFirst(1000L, TimeUnit.MILLISECONDS)?.subscribeBy(TopMasterClickHandler(this))
        }

        context?.let {
            topSalonsAdapter = TypedItemAdapter(it, null, 6)
            recyclerTopSalons?.adapter = topSalonsAdapter
            addSpacing(recyclerTopSalons)
            topSalonsAdapter?.clicks?.ofType(FoundProvider::class.java)?.throttleFirst(1000L, TimeUnit.MILLISECONDS)?.subscribeBy(TopSalonClickHandler(this))
        }

        context?.let {
            nearMastersAdapter = TypedItemAdapter(it, null, 3)
            recyclerNearMasters?.adapter = nearMastersAdapter
            addSpacing(recyclerNearMasters)
            nearMastersAdapter?.clicks?.ofType(FoundProvider::class.java)?.throttleFirst(1000L, TimeUnit.MILLISECONDS)?.subscribeBy(NearMasterClickHandler(this))
        }

        // The Geocoder's locale is built from Country.RUSSIA.code rather than the device locale.
        context?.let {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(it)
            presenter.setGeocoder(Geocoder(it, Locale(Country.RUSSIA.code)))
        }

        // The safe cast means only a MainActivity host starts its presenter's country-code
        // subscription.
        val activity = activity as? MainActivity
        activity?.presenter?.subscribeCountryCode()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostListener = context as? HostListener
        component?.let {
            val appComponent = it.appComponent
            // The presenter is built from the component's fragment part and the app component's
            // error handler, navigator and Rx schedulers.
            presenter = SearchPresenter(it.fragment(), appComponent.errorHandler.get(), appComponent.navigator.get(), appComponent.rxSchedulers.get())
        }
        // Runs after the assignment above, so the view attaches to the replacement presenter.
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        // Unregistering here stops results reaching the presenter after the view is gone; clearing
        // the flag lets a later showError request updates again.
        locationCallback?.let { fusedLocationClient?.removeLocationUpdates(it) }
        locationCallback = null
        isLocationUpdating = false
        super.onDestroyView()
    }

    override fun onDetach() {
        hostListener = null
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()

        Analytics.getInstance().logEvent("MAIN_Screen_PAGE_START")
        presenter.trackScreenStart()
        presenter.onResumed()

    }

    /**
     * A preload is handled as a presenter refresh.
     */
    override fun onPreLoad() {
        presenter.onRefresh()
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Handler() uses the calling thread's looper, so the stub layout is hidden about 20 ms
        // later on the main thread.
        Handler().postDelayed({ stubLayout?.visibility = View.GONE }, 20)

        presenter.loadInitialData()
        presenter.onRetry()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only code 204, used by both permission requests in this class, is handled; an empty
        // result array counts as not granted.
        when (requestCode) {
            204 -> {
                if (!grantResults.isEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocationUpdates()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only code 1000 with RESULT_OK continues; it repeats the permission check and then either
        // asks for fine location under 204 or starts updates directly.
        when (requestCode) {
            1000 -> {
                if (resultCode == RESULT_OK) {
                    context?.let {
                        val hasPermission = androidx.core.content.ContextCompat.checkSelfPermission(it, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        if (!hasPermission) {
                            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 204)
                        } else {
                            requestLocationUpdates()
                        }
                    }

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onTabReselected() {
        scrollViewRoot?.smoothScrollTo(0, 0)
    }

    override fun setSalonsAvailable(value: Boolean) {
        groupTopSalons?.visibility = if (value) View.VISIBLE else View.GONE

    }

    override fun hideLoading() {
        progressBarTopMaster?.visibility = View.GONE
    }

    override fun hideProgress() {
        progressBarPopularServices?.visibility = View.GONE
    }

    override fun showEmptyState() {
        progressBarTopMaster?.visibility = View.VISIBLE
    }

    override fun showError() {
        // ensureLocationEnabled calls back only when location is enabled; the request then
        // proceeds like onActivityResult's.
        activity?.let { activity ->
            PermissionRequest(activity).ensureLocationEnabled(object : PermissionCallback {
                override fun onLocationEnabled() {
                    // Skips a second registration while updates are already running.
                    if (isLocationUpdating)
                        return
                    context?.let {
                        val hasPermission = androidx.core.content.ContextCompat.checkSelfPermission(it, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        if (!hasPermission) {
                            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 204)
                        } else {
                            requestLocationUpdates()
                        }
                    }

                }
            })
        }
    }

    override fun showMasters(bookingSource: BookingSource, categories: ArrayList<SkillCategory>?, title: String?, subtitle: String?) {
        ActivityFinder.find(this)?.openSearchResults(context, categories, bookingSource, title, subtitle)
    }

    /**
     * ?: Unit keeps the result type Unit when ActivityFinder.find returns null, so no navigation
     * happens.
     */
    override fun showSalons() = ActivityFinder.find(this)?.openSearchResults(context, isSalon = true) ?: Unit

    override fun showOwnProfile() = hostListener?.onDismissed() ?: Unit

    override fun showServiceProfile(serviceId: Int) = ActivityFinder.find(this)?.openPicker(context, serviceId) ?: Unit

    override fun showLoadingSkills() {
        progressBarPopularServices?.visibility = View.VISIBLE
    }

    override fun showSalonDistances() {
        // Redraws the current salon rows without replacing their items; showDistancesUpdated does
        // the same for top masters.
        topSalonsAdapter?.notifyDataSetChanged()
    }

    override fun showDistancesUpdated() {
        topMastersAdapter?.notifyDataSetChanged()

    }



    override fun showServiceBooking(serviceId: Int) = ActivityFinder.find(this)?.openSalonProfile(context, serviceId) ?: Unit


    override fun showSkills(skills: ArrayList<Skill>) {
        // Replaces the whole list and redraws every row; the show* list methods below follow the
        // same pattern.
        skillsAdapter?.items = skills
        skillsAdapter?.notifyDataSetChanged()
    }

    override fun showSalonResults(salons: ArrayList<FoundSalon>) {
        topSalonsAdapter?.items = salons
        topSalonsAdapter?.notifyDataSetChanged()
    }


    override fun showUsers(masters: ArrayList<FoundMaster>) {
        topMastersAdapter?.items = masters
        topMastersAdapter?.notifyDataSetChanged()
    }

    interface HostListener {
        fun onDismissed()
    }

    /**
     * Sets the flag before any check, lazily builds the request and handler, then swaps in a fresh
     * callback and registers it if permission is held.
     */
    private fun requestLocationUpdates() {
        isLocationUpdating = true
        // Built only on the first call; later calls reuse the same priority and interval.
        if (locationRequest == null) {
            val request = LocationRequest.create()
            locationRequest = request
            // The same priority value is validated before it is set on the request.
            LocationChecks.validatePriority(100)
            request.setPriority(100)
            // Asks for updates every 1000 ms.
            locationRequest?.setInterval(1000L)
        }
        if (locationListener == null) {
            locationListener = LocationUpdateHandler(this)
        }
        // Removes any earlier callback first, so at most one callback stays registered with the
        // client.
        locationCallback?.let { fusedLocationClient?.removeLocationUpdates(it) }
        locationCallback = LocationCallbackAdapter(locationListener)
        context?.let { context ->
            val hasPermission = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            // Permission is checked again because this method can be reached after the permission
            // state changed.
            if (hasPermission) {
                // locationRequest was set above and locationCallback was just assigned, so neither
                // is null here; the main looper delivers results on the UI thread.
                fusedLocationClient?.requestLocationUpdates(locationRequest!!, locationCallback!!, Looper.getMainLooper())
            }
        }

    }

    private fun addSpacing(view: InnerHorizontalRecyclerView?) {
        // Each call adds a new decoration, so calling it twice on one list would double the right
        // spacing; onViewCreated calls it once per list.
        val decoration = RightSpacingDecoration(resources.getDimensionPixelSize(R.dimen.padding_medium_16))
        view?.addItemDecoration(decoration)
    }

}

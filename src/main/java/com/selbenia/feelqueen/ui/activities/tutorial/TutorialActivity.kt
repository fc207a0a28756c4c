/*
 * Runs a first-launch tutorial pager and then gathers the user's location before opening the main
 * screen. onLayoutReady builds a five-page pager with a matching row of dot indicators, wires the
 * buttons to the presenter, and creates the fused location client and geocoder that the later
 * steps need. navigateToMain starts a chain: location-enabled check, fine-location permission,
 * notification permission on API 33 and up, then one registered location callback. A refusal or a
 * repeated attempt leads to a dialog asking the user to choose a city. A picked city goes to the
 * presenter, and onCredentialsSaved opens the main screen and closes this one.
 */
package com.selbenia.feelqueen.ui.activities.tutorial

import app.ui.getDimensionAttribute
import extensions.loadDrawable
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.c1_2
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.base.BaseActivity
import app.base.BasePresenter
import callbacks.LocationCallbackAdapter
import app.click.ActionClickListener
import app.click.ClickDispatcher
import com.selbenia.feelqueen.R
import com.google.android.gms.location.LocationRequest
import app.country.Country
import app.di.ActivityComponent
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import kotlinx.android.synthetic.main.activity_tutorial.*
import app.mvp.view.BaseView
import navigation.ActivityFinder
import app.booking.ui.PermissionRequest
import search2.CitySearchFragment
import app.tutorial.ui.LocationUpdateListener
import app.tutorial.ui.PermissionRequestTask
import app.tutorial.ui.BackgroundInitTask
import tutorial.schedule.TutorialScheduleItem as TutorialItem
import app.tutorial.ui.TutorialPageChangeListener
import app.tutorial.ui.TutorialPageView
import tutorial.schedule.TutorialPagerAdapter
import app.tutorial.ui.TutorialPresenter
import app.tutorial.ui.TutorialPresenterContract
import app.ui.setOnClickListeners
import checks.LocationChecks
import java.util.LinkedList
import java.util.Locale
import javax.inject.Inject

/**
 * Стартовый Tutorial экран.
 */
class TutorialActivity : BaseActivity(), TutorialPageView, CitySearchFragment.CityPickListener {

    /**
     * Declared for injection, but setupComponent builds and assigns it by hand; it is lateinit, so
     * any presenter access before setupComponent throws UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var presenter: TutorialPresenterContract<@JvmSuppressWildcards TutorialPageView>

    /**
     * The lambdas read the presenter only when clicked, so creating them at construction, before
     * setupComponent, is fine.
     */
    private val skipClickListener = { requirePresenter().onSkipClicked() }
    private val startClickListener = { requirePresenter().onContinueClicked() }

    /**
     * Built once in onLayoutReady and kept, so a later onLayoutReady call reuses the same adapter
     * instance.
     */
    private var pagerAdapter: TutorialPagerAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_tutorial

    override fun setStartVisible(enabled: Boolean) {
        btnStart?.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun setNextVisible(visible: Boolean) {
        btnNext?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The presenter is created here and attached to this view immediately, so every later
     * requirePresenter call sees an attached presenter; userPrefs is also filled from the app
     * component here.
     */
    override fun setupComponent() {
        val component = getComponent() as ActivityComponent
        val appComponent = component.appComponent
        userPrefs = appComponent.preferencesProvider.get()
        presenter = TutorialPresenter(
            component.interactor(),
            appComponent.userRepositoryProvider.get(),
            appComponent.schedulerProvider.get()
        )
        requirePresenter().attachView(this)
    }

    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        requirePresenter().loadTutorialItems()
    }

    override fun navigateToMain() {
        // The block runs only once location services are confirmed enabled. The first pass goes
        // through the permission chain; once an update request has been started, a further call
        // shows the choose-city dialog instead.
        PermissionRequest(this).ensureLocationEnabled {
            if (!locationRequestStarted) {
                checkLocationPermission()
            } else {
                showLocationError()
            }
        }
    }

    override fun setSkipVisible(visible: Boolean) {
        btnSkip?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setPrevVisible(visible: Boolean) {
        btnPrev?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Switches the dot at position back to the unselected drawable and size; showPage does the
     * reverse. An out-of-range position gives null from getChildAt, which fails the ImageView
     * check, so nothing changes.
     */
    override fun setCurrentPage(position: Int) {
        val selector = sliderDots?.getChildAt(position)
        if (selector is ImageView) {
            // Fall back to the platform loader when AppCompat cannot resolve the drawable
            selector.setImageDrawable(
                try {
                    AppCompatResources.getDrawable(this, R.drawable.dot_pager_default)
                } catch (e: Resources.NotFoundException) {
                    ContextCompat.getDrawable(this, R.drawable.dot_pager_default)
                }
            )
            val layoutParams = selector.layoutParams
            if (layoutParams != null) {
                val size = this.getDimensionAttribute(R.dimen.tutorial_dot_unselected_size)
                layoutParams.width = size
                layoutParams.height = size
            }
            // Assigning the params back makes the view lay out again with the new width and
            // height.
            selector.layoutParams = layoutParams
        }
    }

    override fun showPage(position: Int) {
        val selector = sliderDots?.getChildAt(position)
        if (selector is ImageView) {
            // Fall back to the platform loader when AppCompat cannot resolve the drawable
            selector.setImageDrawable(
                try {
                    AppCompatResources.getDrawable(this, R.drawable.bg_accent_circle)
                } catch (e: Resources.NotFoundException) {
                    ContextCompat.getDrawable(this, R.drawable.bg_accent_circle)
                }
            )
            val layoutParams = selector.layoutParams
            if (layoutParams != null) {
                val size = this.getDimensionAttribute(R.dimen.tutorial_dot_selected_size)
                layoutParams.width = size
                layoutParams.height = size
            }
            selector.layoutParams = layoutParams
        }
    }

    /**
     * The result is compared with 0, the PERMISSION_GRANTED value. If the permission is missing,
     * either a rationale dialog whose task is PermissionRequestTask(this, 0) is shown, or the
     * system prompt opens with request code 204. That code's answer comes back in
     * onRequestPermissionsResult. If the permission is already held, the flow goes on to the
     * notification step.
     */
    fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
            val shouldRequest = ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            )
            if (shouldRequest) {
                showSimpleDialog(
                    getString(R.string.text_location_permission),
                    getString(R.string.generic_ok_action),
                    PermissionRequestTask(this, 0)
                )
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
                    204
                )
            }
        } else {
            checkNotificationPermission()
        }
    }

    /**
     * The cases are tried in order. Below TIRAMISU (API 33) there is no runtime notification
     * permission, so updates start at once. Otherwise updates start if the permission is granted,
     * a rationale dialog is shown if the system asks for one, and in any other case the prompt
     * opens with code 205.
     */
    fun checkNotificationPermission() {
        when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ->
                requestLocationUpdates()
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED ->
                requestLocationUpdates()
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS) -> {
                showSimpleDialog(
                    getString(R.string.text_notification_permission),
                    getString(R.string.generic_ok_action),
                    PermissionRequestTask(this, 1)
                )
            }
            else -> {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 205)
            }
        }
    }

    /**
     * Does nothing unless fine location is held and the presenter has no location yet. The started
     * flag set here makes a second navigateToMain show the city dialog.
     */
    fun requestLocationUpdates() {
        // If permission is granted fetch the location
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
            if (requirePresenter().getLocation() == null) {
                locationRequestStarted = true
                requirePresenter().startLocationTimeout()
                // The request and listener are created lazily and reused across calls.
                if (locationRequest == null) {
                    locationRequest = LocationRequest.create()
                    LocationChecks.validatePriority(100)
                    locationRequest!!.setPriority(100)
                    locationRequest?.setInterval(1000L)
                }
                if (locationListener == null) {
                    locationListener = LocationUpdateListener(this)
                }
                // Any earlier callback is removed before a new one is made, so at most one
                // callback is registered with the client. locationClient is null until
                // onLayoutReady, and the safe calls skip registration before then.
                locationCallback?.let { locationClient?.removeLocationUpdates(it) }
                locationCallback = LocationCallbackAdapter(locationListener)
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
                    locationClient?.requestLocationUpdates(locationRequest!!, locationCallback!!, Looper.getMainLooper())
                }
            }
        }
    }

    fun requirePresenter(): TutorialPresenterContract<TutorialPageView> = presenter

    /**
     * Code 204 continues only when the first result is a grant; an empty result array, which comes
     * from a cancelled prompt, counts as a refusal. Code 205 moves on to location updates whether
     * or not notifications were granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            204 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkNotificationPermission()
                } else {
                    showLocationError()
                }
            }
            205 -> requestLocationUpdates()
        }
    }

    override fun showLocationError() {
        showConfirm(
            getString(R.string.tutorial_ask_choose_city_message),
            getString(R.string.tutorial_choose_city_action),
            c1_2(6, this),
            null,
            null
        )
    }

    override fun showInvalidInput() {
        showSimpleDialog(getString(R.string.tutorial_invalid_city_error), getString(R.string.generic_ok_action), BackgroundInitTask(0))
    }

    /**
     * If ActivityFinder finds nothing, the main screen is not opened, but the activity still
     * finishes.
     */
    override fun onCredentialsSaved() {
        ActivityFinder.find(this)?.openMain(this)
        finish()
    }

    /**
     * Five fixed steps are built in order; each item holds a title string, a description string
     * and an image resource.
     */
    override fun onLayoutReady() {
        if (pagerAdapter == null) {
            val tutorialItems = LinkedList<TutorialItem>()
            tutorialItems.add(
                TutorialItem(R.string.tutorial_step1_title, R.string.tutorial_step1_description, R.drawable.image_tutorial_1)
            )
            tutorialItems.add(
                TutorialItem(R.string.tutorial_step2_title, R.string.tutorial_step2_description, R.drawable.image_tutorial_2)
            )
            tutorialItems.add(
                TutorialItem(R.string.tutorial_step3_title, R.string.tutorial_step3_description, R.drawable.image_tutorial_3)
            )
            tutorialItems.add(
                TutorialItem(R.string.tutorial_step4_title, R.string.tutorial_step4_description, R.drawable.image_tutorial_4)
            )
            tutorialItems.add(
                TutorialItem(R.string.tutorial_step5_title, R.string.tutorial_step5_description, R.drawable.image_tutorial_5)
            )
            pagerAdapter = TutorialPagerAdapter(this, tutorialItems, 0)
        }
        viewPager?.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(TutorialPageChangeListener(this))

        // Creates one dot per page and marks index 0 as selected. For example, with 5 items, dot 0
        // gets the accent circle at the selected size and dots 1 to 4 get the default dot at the
        // unselected size. Only the right margin carries padding.
        val pagerCount = pagerAdapter?.count ?: 5
        val padding = this.getDimensionAttribute(R.dimen.padding_small_8)
        for (i in 0 until pagerCount) {
            val imageView = ImageView(this)
            val imageResourceId = if (i == 0) R.drawable.bg_accent_circle else R.drawable.dot_pager_default
            val dotSize = this.getDimensionAttribute(if (i == 0) R.dimen.tutorial_dot_selected_size else R.dimen.tutorial_dot_unselected_size)
            imageView.setImageDrawable(loadDrawable(this, imageResourceId))
            val params = LinearLayout.LayoutParams(dotSize, dotSize)
            params.setMargins(DEFAULT_FLAG, DEFAULT_FLAG, padding, DEFAULT_FLAG)
            sliderDots?.addView(imageView, params)
        }
        setOnClickListeners(skipClickListener, btnSkip)
        setOnClickListeners(startClickListener, btnStart)
        btnPrev?.setOnClickListener(ClickDispatcher(9, this))
        btnNext?.setOnClickListener(ActionClickListener(10, this))
        onNavigateBack()
        // Both the location client and the geocoder are created here, so the location flow has to
        // run after layout is ready.
        locationClient = LocationServices.getFusedLocationProviderClient(this)
        requirePresenter().setGeocoder(Geocoder(this, Locale(Country.RUSSIA.languageCode)))
    }

    @Deprecated(message = "Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // On RESULT_OK for code 1000, the permission chain is started again; any other result
        // shows the choose-city dialog. Other request codes are passed only to super.
        when (requestCode) {
            1000 -> {
                if (resultCode == Activity.RESULT_OK) {
                    checkLocationPermission()
                } else {
                    showLocationError()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Set once updates are requested and never cleared here.
     */
    private var locationRequestStarted = false

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun providePresenter(): BasePresenter<out BaseView> = requirePresenter()

    override fun onDestroy() {
        // Unregisters the single active callback so the client stops sending updates after the
        // activity is gone.
        locationCallback?.let { locationClient?.removeLocationUpdates(it) }
        super.onDestroy()
    }

    /**
     * Hands the chosen city and country code, either of which may be null, to the presenter, which
     * decides whether they are saved.
     */
    override fun onCityPicked(city: String?, countryCode: String?) {
        requirePresenter().saveCredentials(city, countryCode)
    }

    private var locationRequest: LocationRequest? = null
    private var locationCallback: LocationCallbackAdapter? = null
    private var locationClient: FusedLocationProviderClient? = null
    private var locationListener: LocationUpdateListener? = null
}

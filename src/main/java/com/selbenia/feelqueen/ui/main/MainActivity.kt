/*
 * Hosts a bottom navigation bar whose tabs swap fragments inside main_container, and hands most of
 * its work to a presenter it builds by hand in setupComponent. onActivityCreated2 relies on
 * setupComponent having created the presenter and prefs, and on onLayoutReady having found the
 * navigation view; only then does it pick the role-specific menu and the first tab. The selected
 * tab id goes into saved state and is restored when the activity is recreated. Incoming intents
 * choose a tab and may leave an event id, which onResume passes to the presenter after a delay.
 * EventBus events and dialog and fragment callbacks end up as presenter calls.
 */
package com.selbenia.feelqueen.ui.main

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import advertlist.AdvertListFragment
import ui.fragment.AvatarPromptFragment
import app.base.Availability
import app.base.BaseActivity
import app.base.BasePresenter
import app.booking.TaggedCallback
import app.booking.WorkingTimeUseCase
import app.callback.CallbackHandler as HostnamesCallbackGroup
import clientprofile.ClientProfileFragment
import app.di.ActivityComponent
import app.di.AppComponent
import app.dialogs.AvatarRequirementsDialog
import app.dialogs.BaseAppDialog
import app.dialogs.MessageDialog2
import app.dialogs.UpdateAvatarDialog
import app.event.EventStatusInfo
import event.EventUpdated
import app.fragments.SearchFragment as FiltersFragment
import app.home.DashboardFragment
import app.insufficientfunds.RetryInsufficientFundsFragment
import logging.Logger
import main.MainFragment
import app.mainscreen.MainDataRepository
import app.mainscreen.MainIntentHandler
import app.mainscreen.MainMessageView
import mainscreen.MainPresenter
import app.mainscreen.MainView
import app.map.SearchFragment
import app.panels.MasterProfileFragment
import app.mvp.view.BaseView
import navigation.Navigator
import app.prefs.LoginPrefs
import app.profile.SalonProfileFragment
import app.ui.commitSafely
import app.ui.dismissSafely
import app.ui.base.BaseFragment
import navigation.ActivityFinder
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import javax.inject.Inject

class MainActivity : BaseActivity(), MainMessageView, AdvertListFragment.Host,
    MainFragment.HostListener,
    RetryInsufficientFundsFragment.RetryListener, DashboardFragment.Listener,
    AvatarPromptFragment.AvatarPromptListener, AvatarRequirementsDialog.AvatarRequirementsListener,
    UpdateAvatarDialog.UpdateAvatarListener, MessageDialog2.Listener, BaseAppDialog.BaseAppDialogListener {

    /**
     * setupComponent also assigns a hand-built MainPresenter here, and every presenter call in
     * this class goes through this field.
     */
    @Inject
    lateinit var presenter: MainView

    /**
     * Its role checks decide the menu, the default tab and which profile fragment onApply shows;
     * setupComponent also assigns it from the app component.
     */
    @Inject
    lateinit var userPrefs2: LoginPrefs

    /**
     * Assigned in onLayoutReady; any member that touches it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bottomNavigation: BottomNavigationView
    /**
     * Carries an event id from onNewIntent to onResume, which passes it to the presenter once and
     * then clears it.
     */
    @JvmField
    var pendingEventId: String? = null
    /**
     * Menu position of the profile tab, used by onApply; index 4 is the fifth item, so getItem
     * fails on a menu with fewer items.
     */
    val profileTabIndex = 4

    override fun onHostAction() {
        presenter.showNewEvents()
    }

    /**
     * Installed as the item-selected listener before the initial selection in onActivityCreated2,
     * so that selection reaches it.
     */
    @SuppressLint("NonConstantResourceId")
    val navigationListener = HostnamesCallbackGroup(6, this)
    /**
     * Attached only after the initial tab has been set in onActivityCreated2.
     */
    @SuppressLint("NonConstantResourceId")
    val reselectListener = TaggedCallback(8, this)


    override fun onPrimaryClicked() {
        presenter.onLoggedOut()
    }

    override fun onAvatarTap() {
        presenter.openSettings()
    }

    override fun onNoClicked() {}

    /**
     * Chooses the profile screen by role, with admin tested before master, so a user reported as
     * both gets the salon profile and everyone else gets the client profile. A fragment already
     * registered under the role's tag is reused instead of a new one being created.
     */
    override fun onApply() {
        val fm = supportFragmentManager
        val (fragment, tag) = when {
            userPrefs2.isLoggedInUserAdmin() ->
                (fm.findFragmentByTag("profile_salon")
                    ?: SalonProfileFragment.SalonProfileFragmentFactory.newInstance(-1, false, false, null, true)) to "profile_salon"
            userPrefs2.isLoggedInUserMaster() ->
                (fm.findFragmentByTag("profile_master")
                    ?: MasterProfileFragment.MasterProfileFragmentFactory.newInstance(-1, false, false, null, true)) to "profile_master"
            else ->
                (fm.findFragmentByTag("profile_client")
                    ?: ClientProfileFragment.newInstance(null)) to "profile_client"
        }

        // Checks the item at profileTabIndex directly rather than setting selectedItemId, and then
        // swaps the fragment itself.
        bottomNavigation.menu.getItem(profileTabIndex).isChecked = true
        replaceMainFragment(fm, fragment, tag)
    }

    fun refreshData() {
        presenter.hideProgress()
    }

    override fun onScreenResumed() {
        refreshData()
    }

    override fun onBackRequested() {
        onBackPressed()
    }

    override fun onRemovePhoto() {}

    override fun onYesClicked() {
        // Opens payments only when ActivityFinder finds something and the current fragment is not
        // the map SearchFragment.
        if (ActivityFinder.find(this) != null && getCurrentFragment() !is SearchFragment
        ) {
            Navigator.openClientPayments(this)
        }
    }

    override fun onLayoutReady() {
        presenter.showError(this)
        // bottomNavigation can be used only after this lookup, and onActivityCreated2 depends on
        // it.
        bottomNavigation = findViewById<BottomNavigationView>(com.selbenia.feelqueen.R.id.navigation)
    }

    override fun getLayoutId(): Int {
        return com.selbenia.feelqueen.R.layout.activity_main
    }

    /**
     * Supplies no BasePresenter; this screen works through its own presenter field instead.
     */
    override fun providePresenter(): BasePresenter<out BaseView>? {
        return null
    }

    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        presenter.hideKeyboard()

        // EventBus throws if the same subscriber registers twice, so registration is guarded here;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        if (userPrefs2.getLoggedInUserSex().isEmpty() && ActivityFinder.find(this) != null
        ) {
            Navigator.openVelleNor(this, false)
        }

        // -1 means no tab has been chosen yet. A saved state supplies the tab id stored by
        // onSaveInstanceState, and only a fresh start runs the presenter's one-time loading calls.
        var currentFragment: Int = -1
        if (savedInstanceState != null) {
            currentFragment = savedInstanceState.getInt("current_fragment")
        } else {
            presenter.hideDialogs()

            presenter.fetchMetroStations()
            presenter.showNoInternet()
            presenter.observeCurrentProfile()
        }

        val isMaster = userPrefs2.isLoggedInUserMaster()
        val isAdmin = userPrefs2.isLoggedInUserAdmin()
        // Anyone who is neither master nor admin counts as a client and gets the client menu.
        val isClient = (!isMaster && !isAdmin)

        if (isClient) {
            bottomNavigation.inflateMenu(com.selbenia.feelqueen.R.menu.bottom_navigation_client)
        } else {
            bottomNavigation.inflateMenu(com.selbenia.feelqueen.R.menu.bottom_navigation)
        }

        // On a fresh start a client lands on navigation_main, while masters and admins land on
        // navigation_calendar.
        if (currentFragment == -1) {
            if (isClient) {
                currentFragment = com.selbenia.feelqueen.R.id.navigation_main
            } else {
                currentFragment = com.selbenia.feelqueen.R.id.navigation_calendar
            }
        }
        // Order matters here. The selected listener is set before selectedItemId so that it
        // handles the initial tab. The reselect listener comes only afterwards, because
        // BottomNavigationView sends a selection of the already checked item to the reselect
        // listener whenever one is set.
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener)
        bottomNavigation.selectedItemId = currentFragment
        bottomNavigation.setOnNavigationItemReselectedListener(reselectListener)
        disableTabLongClick(bottomNavigation)
        // Runs MainIntentHandler with code 0 on this thread's looper 200 ms later, after the
        // initial tab has been selected.
        Handler().postDelayed(MainIntentHandler(this, 0), 200L)

        presenter.showProgress()
        presenter.showWelcome()
    }

    override fun onRetryClicked() {
        if (ActivityFinder.find(this) != null) {
            Navigator.openClientPayments(this)
        }
    }

    /**
     * The current fragment gets the image first, if it is a BaseFragment; the presenter receives
     * the bytes in every case, even when they are null.
     */
    override fun onImageReady(image: Bitmap?, content: ByteArray?) {
        val current = getCurrentFragment()
        if (current is BaseFragment) {
            current.onImageLoaded(image, content)
        }
        presenter.setAvatar(content)
    }

    fun openSearch() {
        bottomNavigation.selectedItemId = com.selbenia.feelqueen.R.id.navigation_search
    }

    override fun onNetworkRestored() {
        val current = getCurrentFragment()
        if (current is BaseFragment) {
            current.onPreLoad()
        }
    }

    override fun onTakePhoto() {
        presenter.showSplash()
    }

    override fun setupComponent() {
        val activityComponent = getComponent() as ActivityComponent
        val appComponent = activityComponent.appComponent
        userPrefs = appComponent.userPrefsManagerProvider.get()
        val networkUtils = appComponent.networkUtilsProvider.get()
        val dbManager = appComponent.dbManagerProvider.get()
        val settingsPrefsManager = appComponent.settingsPrefsManagerProvider.get()
        val searchPrefsManager = appComponent.searchPrefsManagerProvider.get()
        val userPrefsManager = appComponent.userPrefsManagerProvider.get()
        val tokenPrefsManager = appComponent.tokenPrefsManagerProvider.get()
        val chatPrefsManager = appComponent.chatPrefsManagerProvider.get()
        val eventPrefsManager = appComponent.eventPrefsManagerProvider.get()
        val repository = MainDataRepository()
        repository.networkUtils = networkUtils
        repository.dbManager = dbManager
        repository.settingsPrefsManager = settingsPrefsManager
        repository.searchPrefsManager = searchPrefsManager
        repository.userPrefsManager = userPrefsManager
        repository.tokenPrefsManager = tokenPrefsManager
        repository.chatPrefsManager = chatPrefsManager
        repository.eventPrefsManager = eventPrefsManager
        val presenterUserPrefs = appComponent.userPrefsManagerProvider.get()
        val presenterSettingsPrefs = appComponent.settingsPrefsManagerProvider.get()
        val workingTimeUseCase = WorkingTimeUseCase(
            AppComponent.eventsRepository(appComponent),
            AppComponent.servicesRepository(appComponent),
            AppComponent.scheduleRepository(appComponent),
            AppComponent.mastersRepository(appComponent),
            AppComponent.salonsRepository(appComponent),
            appComponent.eventPrefsManagerProvider.get(),
            appComponent.userPrefsManagerProvider.get(),
            activityComponent.resourceProvider()
        )
        presenter = MainPresenter(repository, presenterUserPrefs, presenterSettingsPrefs, workingTimeUseCase)
        userPrefs2 = appComponent.userPrefsManagerProvider.get()
        presenter.showError(this)
    }

    override fun onSecondaryClicked() {
        presenter.refreshBadge()
    }

    /**
     * Returns whatever fragment sits in main_container, or null before the first replacement.
     */
    fun getCurrentFragment(): Fragment? {
        return supportFragmentManager.findFragmentById(com.selbenia.feelqueen.R.id.main_container)
    }

    override fun onDismissed() {
        bottomNavigation.selectedItemId = com.selbenia.feelqueen.R.id.navigation_profile
    }

    fun replaceMainFragment(fragmentManager: FragmentManager, fragment: Fragment,
                            tag: String) {
        // Does nothing while the activity is finishing. Otherwise the tag lets onApply find and
        // reuse this fragment later.
        if (isFinishing) return
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(com.selbenia.feelqueen.R.id.main_container, fragment, tag)
        transaction.commitSafely()
    }

    fun onDialogClosed() {}

    /**
     * Shows a confirmation whose single OK action is handled by MainIntentHandler with code 1; no
     * second action or cancel handler is passed.
     */
    fun onSessionExpired() {
        showConfirm(getString(com.selbenia.feelqueen.R.string.error_session_expired),
            getString(com.selbenia.feelqueen.R.string.generic_ok_action), MainIntentHandler(this, 1),
            null,
            null)
    }

    /** A 401 reported by this screen or its tabs ends the session here as well: OK logs the user out. */
    override fun onHideProgress() = onSessionExpired()

    /**
     * Does nothing for null or empty content. Otherwise the fragment tagged no_photo_warning must
     * already be added, because the non-null cast throws when it is missing. Its remind-later
     * action also fires when the presenter holds any metro stations.
     */
    fun showNoPhotoWarning(content: String?) {
        if (content != null && content.isNotEmpty()) {
            val dialog =
                supportFragmentManager.findFragmentByTag("no_photo_warning") as AvatarPromptFragment
            dialog.loadAvatar(content)
            if (presenter.getMetroStations().isNotEmpty()) {
                dialog.remindLaterAction.invoke()
            }
        }
    }

    /**
     * Forwards the confirmation only to the map SearchFragment, and only when ActivityFinder finds
     * something.
     */
    override fun onConfirmed() {
        val helper = ActivityFinder.find(this)
        val backValue = getCurrentFragment()
        if (helper != null && backValue is SearchFragment) {
            backValue.onConfirmed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1000 goes straight to the current fragment, which must exist because of the
        // non-null assertion; every other code takes the normal activity path.
        if (requestCode == 1000) {
            getCurrentFragment()!!.onActivityResult(requestCode, resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        val current = getCurrentFragment()
        // If the current fragment implements Availability and reports isAvailable() true, the back
        // press is consumed here; otherwise the default handling runs and may close the activity.
        if (current is Availability && current.isAvailable()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Both event types arrive on the main thread and only hide the presenter's progress through
     * refreshData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventStatusInfo) {
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventUpdated?) {
        refreshData()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger.log("onNewIntent")
        // The navigate_to extra is required and must equal a MainNavigation constant name, such as
        // EVENTS_SCHEDULE, not its lowercase string. A missing extra throws NullPointerException,
        // and an unknown name throws IllegalArgumentException.
        val navigateTo = MainNavigation.valueOf(intent.getStringExtra("navigate_to")!!)
        // Only EVENTS_SCHEDULE opens the calendar and keeps event_id for onResume; every other
        // value, NOTHING included, opens the dashboard.
        if (navigateTo == MainNavigation.EVENTS_SCHEDULE) {
            pendingEventId = intent.getStringExtra("event_id")
            bottomNavigation.selectedItemId = com.selbenia.feelqueen.R.id.navigation_calendar
        } else {
            bottomNavigation.selectedItemId = com.selbenia.feelqueen.R.id.navigation_dashboard
        }
        presenter.showMenu()
        val confirmDialog =
            supportFragmentManager.findFragmentByTag("search_by_input_and_filter")
        // A filters dialog under this tag is dismissed; any other fragment type under the same tag
        // is left alone.
        if (confirmDialog is FiltersFragment) {
            confirmDialog.dismissSafely()
        }
    }

    override fun onResume() {
        super.onResume()
        // Android calls onNewIntent before onResume, so a fresh event id is already stored here.
        // After 300 ms it goes to the presenter once and is cleared. For example, an
        // EVENTS_SCHEDULE intent with event_id abc leads to listenToUpdates(abc) and leaves
        // pendingEventId null. With no pending id, the runnable returns early.
        Handler().postDelayed({
            val navHost = pendingEventId ?: return@postDelayed
            presenter.listenToUpdates(navHost)
            pendingEventId = null
        }, 300)

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back as current_fragment in onActivityCreated2 to restore the same tab after
        // recreation.
        outState.putInt("current_fragment", bottomNavigation.selectedItemId)
    }

    override fun onStart() {
        super.onStart()
        refreshData()
    }

    override fun onStop() {
        super.onStop()
        // Leaving the foreground asks the presenter to refresh events, while onStart only hides
        // progress.
        presenter.refreshEvents()
    }

    companion object {
        /**
         * Consumes long clicks on every item view inside the navigation's first child, since
         * returning true marks each one as handled. A null view, or one with no children, is
         * ignored.
         */
        fun disableTabLongClick(view: BottomNavigationView?) {
            view ?: return
            if (view.childCount > 0) {
                val menuView = view.getChildAt(0) as ViewGroup?
                menuView?.let {
                    for (i in 0 until it.childCount) {
                        val v = it.getChildAt(i)
                        v.setOnLongClickListener { true }
                    }
                }
            }
        }

        const val INITIAL_INDEX = 0
    }

    /** Posted after each tab switch: a keyboard left open by the previous tab is closed. */
    fun afterTabSwitch() = presenter.hideKeyboard()
}

/*
 * Shows the user's events in a RecyclerView and turns presenter callbacks into list updates,
 * button texts and navigation. setupComponent builds the EventListPresenter and attaches this
 * activity as its view. onActivityCreated2 hands the requested status to the presenter, and
 * onLayoutReady wires the buttons, the list, the adapter streams and the footer scroll loader. Row
 * taps travel from the adapter's subjects, throttled, into forwarder objects that hold this
 * activity. Screens opened with request codes 100 and 101 report back through onActivityResult,
 * which reloads the presenter, and each Navigator call runs only when ActivityFinder.find returns
 * non-null.
 */
package com.selbenia.feelqueen.ui.activities.event_list

import app.ui.getDimensionAttribute
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.c1_2
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.EventAdapter2
import app.base.BaseActivity
import app.base.BasePresenter
import app.chat2.ChatCompanion
import app.click.ActionClickRouter
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.custom_views.SafeLinearLayoutManager
import com.selbenia.feelqueen.ui.main.MainNavigation
import com.google.android.material.button.MaterialButton
import app.di.ActivityComponent
import app.dialogs.BaseAppDialog
import app.dialogs.SelectOptionsFragment
import app.event2.EventOpenType
import app.events.list.EventCancelForwarder
import app.events.list.EventIdForwarder
import app.events.list.EventListPresenter
import app.events.list.EventOpenForwarder
import app.events.list.EventShareForwarder
import app.events.list.EventStatus2
import app.events.list.EventsActivityPayloadTask
import app.events.list.EventsDeferredAction
import app.events.list.EventsFooterLoader
import app.events.list.EventsPositionAction
import events.EventsPresenter
import app.events.list.FilterAddForwarder
import app.events.list.FilterRemoveForwarder
import app.events.list.StatusDeselectionForwarder
import app.events.list.StatusSelectionForwarder
import app.events.list.TutorialActivityView
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import app.mvp.view.BaseView
import navigation.Navigator
import observer.subscribe
import app.result.ResIdProvider
import navigation.ActivityFinder
import ui.spacing.TopSpacingDecoration
import app.ui.dialog.ViewState
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class EventsActivity : BaseActivity(), TutorialActivityView, SelectOptionsFragment.Listener,
    BaseAppDialog.BaseAppDialogListener {

    /**
     * Assigned directly in setupComponent. Because it is lateinit, reading it before that
     * assignment throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: EventsPresenter<TutorialActivityView>
    /**
     * Created in onLayoutReady. Until then, every adapter?. call in the view methods does nothing.
     */
    var adapter: EventAdapter2? = null
    /**
     * Attached once in onLayoutReady. showRetry clears its loadRequested flag so that another page
     * can be requested.
     */
    var scrollListener: EventsFooterLoader? = null
    /**
     * Kept so that onOptionSelected can dismiss the sheet shown by showItems. Each showItems call
     * replaces it.
     */
    var bottomSheet: SelectOptionsFragment? = null

    /**
     * Bound to btnCreateEvent in onLayoutReady.
     */
    val reloadAction: () -> Unit = {
        presenter.refresh()
    }

    /**
     * Bound to btnStatus in onLayoutReady.
     */
    val statusAction: () -> Unit = {
        presenter.hideProgress()
    }

    companion object {
        /**
         * The adapter position that closeScreen scrolls the list back to.
         */
        const val initialPosition = 0
    }

    val viewCache = LinkedHashMap<Int, View>()

    override fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * This method, showPageIndicator and showRange all go through runOnUiThread. The action runs
     * at once when already on the main thread and is posted there otherwise, so the presenter may
     * call them from any thread.
     */
    override fun showStepIndex(openForm: Int) {
        runOnUiThread(EventsDeferredAction(openForm, 0, this))
    }

    override fun showPageIndicator(addressId: Int) {
        runOnUiThread(
            EventsPositionAction(
                this,
                addressId,
                0
            )
        )
    }

    override fun getLayoutId() = R.layout.activity_event_list

    override fun providePresenter(): BasePresenter<out BaseView> = this.presenter

    /**
     * The status comes from the event_status extra. Without the extra or the intent, PENDING's
     * toString is sent instead, so the presenter always gets a non-null string.
     */
    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        val status =
            intent?.getStringExtra("event_status") ?: EventStatus.PENDING.toString()
        presenter.showMessage(status)
    }

    override fun showRange(type: Int, openForm: Int) {
        runOnUiThread(EventsActivityPayloadTask(this, type, openForm))
    }

    /**
     * Clearing the recycled view pool drops cached row holders. Rows drawn after
     * notifyDataSetChanged are therefore created fresh and pick up the new isEditable and isActive
     * flags.
     */
    override fun showList(events: ArrayList<Any>, types: Boolean, filterTypes: Boolean) {
        adapter?.let {
            it.isEditable = filterTypes
            it.isActive = types
            // The adapter holds the presenter's list itself, so later inserts and updates match it.
            @Suppress("UNCHECKED_CAST")
            it.items = events as List<app.domain.event.Event2>
        }
        (findCachedView(R.id.recycler) as RecyclerView?)?.recycledViewPool?.clear()
        adapter?.notifyDataSetChanged()
    }

    override fun refreshList() {
        (findCachedView(R.id.recycler) as RecyclerView?)?.recycledViewPool?.clear()
        adapter?.notifyDataSetChanged()
    }

    override fun navigateTo(itemFilter: EventStatus2, availableTypes: Int) {
        // resId!! throws NullPointerException for a status without a string resource.
        var eventTitle = getString(itemFilter.resId!!)

        // Example: a status whose string is "X" with availableTypes 3 gives "X 3". A count of 0 or
        // less leaves just "X".
        if (availableTypes > 0) {
            eventTitle += " $availableTypes"
        }

        (findCachedView(R.id.btnStatus) as MaterialButton?)?.text = eventTitle
    }

    override fun hideProgress() {
        if (ActivityFinder.find(this) != null) {
            Navigator.openChatList(this)
        }
    }

    override fun openCreateEvent(type: EventOpenType) {
        if (ActivityFinder.find(this) != null) {
            // Request code 100 makes onActivityResult reload the list when this screen returns OK
            // or 1001.
            Navigator.openEventDetails(this, type, requestCode = 100)
        }
    }

    /**
     * Opens the event with reposting disabled and without a request code, so onActivityResult does
     * not reload for it.
     */
    override fun showItemAt(itemId: Int, withDialog: EventOpenType) {
        if (ActivityFinder.find(this) != null) {
            Navigator.openEventDetails(
                this,
                withDialog,
                itemId.toString(),
                disableReposting = true
            )
        }
    }

    override fun setLoading(isLoading: Boolean) {
        // The list is visible when isLoading is true and hidden otherwise.
        findCachedView(R.id.recycler)?.isVisible = isLoading
    }

    override fun setButtonEnabled(isButtonEnabled: Boolean) {
        // Controls the visibility of the empty placeholder view.
        findCachedView(R.id.emptyPlaceholder)?.isVisible = isButtonEnabled
    }

    override fun showEmpty() {
        // Posted through the recycler, so the action runs later on the main thread. Nothing is
        // posted when the recycler is not found.
        findCachedView(R.id.recycler)?.post(c1_2(5, this))
    }

    /**
     * Turns off the adapter's loading state and resets the footer loader's loadRequested flag.
     */
    override fun showRetry() {
        adapter?.let {
            it.setLoading(false)
        }
        scrollListener?.let {
            it.loadRequested = false
        }
    }

    override fun showEmptyState() {
        // This activity is the BaseAppDialogListener. onYesClicked opens client payments, and
        // onNoClicked ignores the answer.
        BaseAppDialog.BaseAppDialogFactory.create(R.string.add_card, R.string.generic_cancel_action)
            .showSheet(supportFragmentManager, "base_app_dialog")
    }

    override fun showBadge(chatId: Int) {
        if (ActivityFinder.find(this) != null) {
            Navigator.openEventDetails(
                this,
                EventOpenType.EXISTING_EVENT,
                chatId.toString(),
                requestCode = 101
            )
        }
    }

    /**
     * Same target and request code as showBadge, with the accept dialog also requested.
     */
    override fun showCount(eventId: Int) {
        if (ActivityFinder.find(this) != null) {
            Navigator.openEventDetails(
                this,
                EventOpenType.EXISTING_EVENT,
                eventId.toString(),
                showAcceptDialog = true,
                requestCode = 101
            )
        }
    }

    override fun showTitle(openForm: Int) {
        if (ActivityFinder.find(this) != null) {
            Navigator.openPicker(this, openForm)
        }
    }

    override fun showAlert(eventId: Int) {
        val activity = ActivityFinder.find(this)
        if (activity != null) {
            Navigator.openClientProfile(this, eventId)
        }
    }

    override fun showMessage(text: String) {
        (findCachedView(R.id.btnCreateEvent) as MaterialButton?)?.text = text
    }

    override fun closeScreen() {
        (findCachedView(R.id.recycler) as RecyclerView?)?.scrollToPosition(initialPosition)
    }

    override fun showIcon(chatCompanion: ChatCompanion, salonId: Int?) {
        if (ActivityFinder.find(this) != null) {
            Navigator.openChatMessages(this, chatCompanion, salonId)
        }
    }

    override fun setSelectedPage(salonId: Int) {
        if (ActivityFinder.find(this) != null) {
            Navigator.openSalonProfile(this, salonId)
        }
    }

    override fun onYesClicked() {
        if (ActivityFinder.find(this) != null) {
            Navigator.openClientPayments(this)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Example: requestCode 101 with resultCode RESULT_OK (-1) or 1001 reloads the list. A
        // cancel (0), or any other request code, only reaches super. setResult passes the change
        // on to the screen that started this list.
        if ((requestCode == 100 || requestCode == 101) && (resultCode == RESULT_OK || resultCode == 1001)) {
            presenter.reload()
            setResult(RESULT_OK)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onLayoutReady() {
        findCachedView(R.id.btnBack)?.setOnClickListener(ActionClickRouter(3, this))
        setOnClickListeners(reloadAction, findCachedView(R.id.btnCreateEvent) as MaterialButton?)

        setOnClickListeners(statusAction, findCachedView(R.id.btnStatus) as MaterialButton?)

        (findCachedView(R.id.recycler) as RecyclerView?)?.setHasFixedSize(true)
        val layoutManager = SafeLinearLayoutManager(this)
        (findCachedView(R.id.recycler) as RecyclerView?)?.layoutManager = layoutManager

        (findCachedView(R.id.recycler) as RecyclerView?)?.addItemDecoration(
            TopSpacingDecoration(this.getDimensionAttribute(R.dimen.padding_medium_16), 6)
        )

        // The adapter must exist before the subscriptions below read its subjects. If it were
        // null, they would be skipped without error.
        adapter = EventAdapter2(this)
        (findCachedView(R.id.recycler) as RecyclerView?)?.adapter = adapter

        adapter?.eventSubject?.let {
            // throttleFirst passes the first tap and drops the rest for one second. Taps at 0 ms
            // and 400 ms forward one event, and a tap at 1200 ms forwards another.
            it.throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(
                EventIdForwarder(this)
            )
        }

        // Each remaining row action uses the same one-second throttle on its own stream. The
        // windows are independent, so an accept tap is not blocked by an earlier open tap.
        adapter?.acceptSubject?.let {
            it.throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(
                StatusSelectionForwarder(this)
            )
        }

        adapter?.rejectSubject?.let {
            it.throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(
                StatusDeselectionForwarder(this)
            )
        }

        adapter?.profileSubject?.let {
            it.throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(
                FilterAddForwarder(this)
            )
        }

        adapter?.ratingSubject?.let {
            it.throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(
                FilterRemoveForwarder(this)
            )
        }

        adapter?.chatSubject?.let {
            it.throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(
                EventOpenForwarder(this)
            )
        }

        adapter?.repeatSubject?.let {
            it.throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(
                EventShareForwarder(this)
            )
        }

        adapter?.evaluateSubject?.let {
            it.throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(
                EventCancelForwarder(this)
            )
        }

        // Only one scroll listener is ever attached to the list
        if (scrollListener == null) {
            val listener = EventsFooterLoader(this)
            scrollListener = listener
            (findCachedView(R.id.recycler) as RecyclerView?)?.addOnScrollListener(listener)
        }

    }


    /**
     * Builds the presenter by hand from the activity and app components. resourceManager and the
     * presenter's dataManager both come from dataManagerProvider.get().
     */
    override fun setupComponent() {
        val injector = (this.activityComponent as ActivityComponent)
        val appComponent = injector.appComponent
        resourceManager = appComponent.dataManagerProvider.get()
        presenter = EventListPresenter<TutorialActivityView>(
            dataManager = appComponent.dataManagerProvider.get(),
            networkSettings = injector.userData(),
            preferences = injector.sharedPreferences(),
            userPrefs = appComponent.userPrefsProvider.get()
        )
        presenter.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so presenter must already be assigned by then or the lateinit
        // read throws.
        presenter.showEmptyState()

    }

    override fun onDataSaved() {
        val activity = ActivityFinder.find(this)
        if (activity != null) {
            // Goes to the main screen's search tab with the accept dialog requested.
            Navigator.openMain(
                this,
                navigation = MainNavigation.SEARCH,
                showAcceptDialog = true
            )
        }
    }

    override fun onOptionSelected(result: Int) {
        // Dismisses the sheet before the presenter sees the chosen result, tagged
        // ViewState.DIALOG.
        bottomSheet?.dismissSafely()
        presenter.onFooterResult(result, ViewState.DIALOG)
    }

    override fun showItems(types: Int, options: List<ResIdProvider>) {
        // A missing resource id maps to an empty string instead of being dropped, so labels stay
        // index-aligned with the options. Three options whose middle one lacks a resId give ["a",
        // "", "c"].
        val descriptionList = options.map { item -> item.resId?.let { getString(it) } ?: "" }

        bottomSheet = SelectOptionsFragment
            .newInstance(
                types,
                ArrayList(descriptionList),
                false
            )
        bottomSheet?.showSheet(
            supportFragmentManager,
            "selectable_bottom_sheet"
        )
    }

    override fun onNoClicked() {

    }

    /** A finished load: the footer loader may ask for the next page again. */
    override fun stopRefreshing() = showRetry()

    override fun showProfileUnavailable() {
        // showInfo is inherited from BaseActivity.
        showInfo(getString(R.string.profile_unavailable))
    }

    override fun openSalonInfo(salonId: Int) {
        // Unlike the Navigator calls above, this calls openSalonProfile on the object that
        // ActivityFinder.find returns. A null result makes it do nothing, and openMaster and
        // openMasterSearch work the same way.
        ActivityFinder.find(this)?.openSalonProfile(this, salonId)
    }

    override fun openMaster(masterId: Int) {
        ActivityFinder.find(this)?.openPicker(this, masterId)
    }

    /** A client without events goes to the search for a master. */
    override fun openMasterSearch() {
        // Unlike onDataSaved, this does not ask for the accept dialog.
        ActivityFinder.find(this)?.openMain(this, navigation = MainNavigation.SEARCH)
    }
}

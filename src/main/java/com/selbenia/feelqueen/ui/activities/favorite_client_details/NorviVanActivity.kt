/*
 * Shows one favourite client's header (name, earned amount, event count) and a list of their
 * events, driven by NorviVanPresenter through NorviVanView callbacks. setupComponent builds the
 * presenter and attaches this view, onLayoutReady wires the header buttons and the recycler, and
 * onActivityCreated2 passes the intent's ids and account type to the presenter before loading.
 * Adapter click streams are throttled and handed to handler objects. Navigation goes through
 * ActivityFinder, and nothing opens when it returns null. Results from opened event screens
 * trigger a reload and pass RESULT_OK back to this screen's caller.
 */
package com.selbenia.feelqueen.ui.activities.favorite_client_details

import app.ui.getDimensionAttribute
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.EventAdapter
import app.base.BaseActivity
import app.chat2.ChatCompanion
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.custom_views.SafeLinearLayoutManager
import com.google.android.material.button.MaterialButton
import app.di.ActivityComponent
import app.dialogs.RemoveClientDialog
import app.event2.EventOpenType
import app.events.list.EventsPositionAction
import app.norvivan.DeferredCallRunnable
import app.norvivan.EventIdHandler
import app.norvivan.EventSelectedHandler
import app.norvivan.EventUpdatedHandler
import app.norvivan.NorviVanPresenter
import app.norvivan.NorviVanPresenterImpl
import app.norvivan.NorviVanView
import app.norvivan.NewEventHandler
import app.norvivan.SalonSelectedHandler
import app.norvivan.ShowFooterTask
import app.favourite.FavouriteIncome
import javax.inject.Inject
import observer.subscribe
import app.search2.ResultKind
import ui.spacing.TopSpacingDecoration
import app.booking.ui.SpanUtils
import app.domain.event.Event2
import app.ui.setOnClickListeners
import navigation.ActivityFinder
import java.util.concurrent.TimeUnit

class NorviVanActivity : BaseActivity(), NorviVanView, RemoveClientDialog.RemoveClientListener {
    @Inject
    lateinit var presenter: NorviVanPresenter<NorviVanView>

    var adapter: EventAdapter? = null
    /**
     * Held so that initRecycler adds the ShowFooterTask scroll listener at most once, even if it
     * runs again.
     */
    private var scrollListener: ShowFooterTask? = null
    private val viewCache = LinkedHashMap<Int, View>()

    /**
     * These lambdas read presenter only when invoked, so creating them at construction does not
     * touch the lateinit field early.
     */
    private val retryAction = { presenter.loadUserInfo() }
    private val deleteClientAction = { presenter.showDeleteDialog() }

    private val chatAction = { presenter.copyEventInfo() }
    private val createEventAction = { presenter.copyEvent() }

    override fun findCachedView(@IdRes id: Int): View? {
        val cachedView = viewCache[id]
        if (cachedView != null) return cachedView

        val view = findViewById<View>(id)
        if (view != null) {
            viewCache[id] = view
        }
        return view
    }

    override fun onLayoutReady() {
        (findCachedView(R.id.imageBack) as AppCompatImageView?)?.setOnClickListener { onBackPressed() }
        setOnClickListeners(retryAction, findCachedView(R.id.btnRetry) as MaterialButton?)
        setOnClickListeners(deleteClientAction, findCachedView(R.id.imageDeleteClient) as AppCompatImageView?)
        setOnClickListeners(chatAction, findCachedView(R.id.imageChat) as AppCompatImageView?)
        setOnClickListeners(createEventAction, findCachedView(R.id.imageCreateEvent) as AppCompatImageView?)
        initRecycler()
    }

    private fun initRecycler() {
        (findCachedView(R.id.recycler) as RecyclerView?)?.setHasFixedSize(true)
        val manager = SafeLinearLayoutManager(this)
        (findCachedView(R.id.recycler) as RecyclerView?)?.layoutManager = manager
        (findCachedView(R.id.recycler) as RecyclerView?)?.addItemDecoration(TopSpacingDecoration(this.getDimensionAttribute(R.dimen.padding_medium_16)))
        adapter = EventAdapter(this)
        (findCachedView(R.id.recycler) as RecyclerView?)?.adapter = adapter
        // Each click stream passes only the first event in any 1000 ms window, so a quick double
        // tap reaches its handler once.
        adapter?.itemClicks?.let { it.throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(EventSelectedHandler(this)) }
        adapter?.repeatClicks?.let { it.throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(SalonSelectedHandler(this)) }
        adapter?.chatClicks?.let { it.throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(EventUpdatedHandler(this)) }
        adapter?.approveClicks?.let { it.throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(NewEventHandler(this)) }
        adapter?.evaluateClicks?.let { it.throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(EventIdHandler(this)) }

        if (scrollListener == null) {
            ShowFooterTask(this)
                .also {
                    scrollListener = it
                    (findCachedView(R.id.recycler) as RecyclerView?)?.addOnScrollListener(it)
                }
        }
    }
    override fun getLayoutId() = R.layout.activity_favorite_client_details
    override fun providePresenter() = presenter

    override fun setupComponent() {
        // The cast throws ClassCastException if getComponent returns anything other than an
        // ActivityComponent.
        val component = getComponent() as ActivityComponent
        val appComponent = component.appComponent
        userPrefs = appComponent.userPrefsProvider.get()
        // Every presenter call in this class reads this lateinit field, so it must be assigned
        // here before any of those calls run.
        presenter = NorviVanPresenterImpl(
            appComponent.registerUseCase(),
            appComponent.repositoryProvider.get(),
            appComponent.userPrefsProvider.get()
        )
        presenter.attachView(this)
    }

    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        // Missing int extras become -1, and client_id feeds typeId while salon_id feeds userId.
        // service_provider_type is matched against ResultKind.value, and an unknown or absent type
        // falls back to USER.
        presenter.setFilter(
            typeId = intent?.getIntExtra("client_id", -1) ?: -1,
            userId = intent?.getIntExtra("salon_id", -1) ?: -1,
            accountType = intent?.getStringExtra("service_provider_type")?.let { type -> ResultKind.values().firstOrNull { it.value == type } } ?: ResultKind.USER
        )
        presenter.loadUserInfo()
    }

    override fun onDeleted() {
        // RESULT_OK tells the launching screen that the client was removed.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        findCachedView(R.id.errorPanel)?.isVisible = isRefreshing
    }

    override fun setTitle(title: String) {
        (findCachedView(R.id.tvTitle) as AppCompatTextView?)?.text = title
    }

    override fun showBalance(earned: String) {
        // The formatted label contains earned, and its first occurrence is made bold and black.
        // For example, with label "Earned %s" and earned "120", the text is "Earned 120", with
        // start 7 and end 10.
        val earnedStr = getString(R.string.favorite_client_details_earned_label).format(earned)
        (findCachedView(R.id.tvEarned) as AppCompatTextView?)?.text = SpannableStringBuilder(earnedStr)
            .apply {
                val start = earnedStr.indexOf(earned)
                val end = start + earned.length
                SpanUtils.applyBoldSpan(this, start, end)
                SpanUtils.applyColorSpan(this, Color.BLACK, start, end)
            }
    }

    override fun showEventNumber(eventsCount: String) {
        val eventsCountStr = getString(R.string.favorite_client_details_events_count_label).format(eventsCount)
        (findCachedView(R.id.tvEventsCount) as AppCompatTextView?)?.text = SpannableStringBuilder(eventsCountStr)
            .apply {
                // The span placement works as in showBalance, using the first occurrence of
                // eventsCount in the formatted label.
                val start = eventsCountStr.indexOf(eventsCount)
                val end = start + eventsCount.length
                SpanUtils.applyBoldSpan(this, start, end)
                SpanUtils.applyColorSpan(this, Color.BLACK, start, end)
            }
    }

    /** The client's name, in the header. */
    override fun setEventName(userFullName: String) = setTitle(userFullName)

    override fun showRemoveClientDialog(userFullName: String?) {
        RemoveClientDialog()
            .apply { arguments = Bundle().apply {
                // A null name is stored as-is in the dialog's arguments.
                putString("user_full_name", userFullName)
            } }
            .show(supportFragmentManager, "remove_client_bottom_sheet")
    }

    override fun onRemoveConfirmed() {
        presenter.deleteFavourite()
    }

    override fun showEvents(events: ArrayList<Event2>, showButtons: Boolean, hideCountView: Boolean, hideServiceProviderName: Boolean) {
        adapter?.showButtons = showButtons
        adapter?.compact = hideServiceProviderName
        adapter?.items = events
        (findCachedView(R.id.recycler) as RecyclerView?)?.recycledViewPool?.clear()
        adapter?.notifyDataSetChanged()
    }

    override fun notifyItemChanged(position: Int) {
        // runOnUiThread runs the action at once when already on the main thread and otherwise
        // posts it, so the presenter may call this from any thread. It targets one item at
        // position.
        runOnUiThread(EventsPositionAction(this, position, 1))
    }

    override fun showDetails(item: ChatCompanion) {
        ActivityFinder.find(this)?.let { navigator ->
            navigator.openChatMessages(
                context = this,
                companion = item
            )
        }
    }

    override fun showEventById(eventId: Int) {
        // Request code 101 routes this screen's result into onActivityResult's reload branch.
        ActivityFinder.find(this)?.let { navigator ->
            navigator.openEventDetails(
                context = this,
                type = EventOpenType.EXISTING_EVENT,
                id = eventId.toString(),
                openAsDeclined = true,
                requestCode = 101
            )
        }
    }

    override fun showNoEvent() {
        ActivityFinder.find(this)?.let { navigator ->
            navigator.openChatList(this)
        }
    }

    override fun openNewEvent(item: FavouriteIncome, openType: EventOpenType) {
        ActivityFinder.find(this)?.let { navigator ->
            navigator.openEventDetails(
                context = this,
                type = openType,
                client = item
            )
        }
    }

    override fun clearList() {
        (findCachedView(R.id.recycler) as RecyclerView?)?.recycledViewPool?.clear()
        adapter?.notifyDataSetChanged()
    }

    override fun showEventNotification(eventId: Int, openType: EventOpenType) {
        ActivityFinder.find(this)?.let { navigator ->
            navigator.openEventDetails(
                context = this,
                type = openType,
                id = eventId.toString(),
                openAsNotificated = true
            )
        }
    }

    override fun selectItem(itemId: Int) {
        // Also uses request code 101, so a result from the event screen reloads the list here.
        ActivityFinder.find(this)?.let { navigator ->
            navigator.openEventDetails(
                context = this,
                type = EventOpenType.EXISTING_EVENT,
                id = itemId.toString(),
                requestCode = 101
            )
        }
    }

    /**
     * Reveals the main details group once loading has finished.
     */
    override fun hideProgress() {
        (findCachedView(R.id.groupMainDetails) as Group?)?.isVisible = true
    }

    override fun onPageLoaded(nextPageOffset: Int, perPage: Int) {
        // The paging callback is moved to the UI thread together with the next offset and page
        // size.
        runOnUiThread(DeferredCallRunnable(this, nextPageOffset, perPage))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 or 101 with RESULT_OK (-1) or 1001 reloads favourites and marks this
        // screen's result OK. For example, 101 with RESULT_CANCELED (0) does nothing.
        if (requestCode == 101 && (resultCode == Activity.RESULT_OK || resultCode == 1001)
            || requestCode == 100 && (resultCode == Activity.RESULT_OK || resultCode == 1001)) {
            presenter.loadFavouritesWithPopup()
            setResult(Activity.RESULT_OK)
        }
    }

    companion object {
        const val initialIndex = 0
    }
}

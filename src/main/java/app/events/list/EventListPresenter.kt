/*
 * Drives the events list screen. The selected tab decides which statuses are queried and in what
 * order, and loadEvents pages them in groups of PAGE_SIZE into the shared events list. Approvals,
 * EventBus status updates and removals then patch that list and the tab total in place. The helper
 * function and callback classes get this presenter and read or write its events, statuses, tabs
 * and totals directly, so those fields are shared state. statuses must be set by onTabSelected
 * before a load, because loadEvents queries with whatever it holds.
 */
package app.events.list

import app.async.CallableTask
import app.base.BasePresenter2
import app.booking.ClientStubCallable
import app.booking.ConstCallable
import app.booking.EventRepository
import app.booking.LatestDateCallable
import app.booking.MasterStubCallable
import app.booking.PaymentUseCase
import app.booking.StatusCountCallable
import app.domain.event.Event2
import app.booking.EventsWithCount
import app.domain.event.EventList
import app.domain.master.User
import app.domain.salon.SalonSummary
import app.event.EventStatusInfo
import app.event2.EventOpenType
import app.resources.ResourceProvider
import app.prefs.LoginPrefs
import app.booking.ui.BookingHelpers
import app.ui.dialog.ViewState
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import observer.ViewCallbackObserver
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import popup.EventPopupInfo
import javax.inject.Inject

class EventListPresenter<T : TutorialActivityView> @Inject constructor(
    userPrefsManager: LoginPrefs,
    val eventsRepository: EventRepository,
    val paymentRepository: PaymentUseCase,
    val resources: ResourceProvider
) : BasePresenter2<T>(eventsRepository, resources), EventsViewDefaults<T> {
    /**
     * Total for the current tab. It is taken from the count query on a first page, lowered by
     * removeEvent and raised by EventUpdateFunction.
     */
    var totalEvents = 0

    val userPrefs = userPrefsManager
    /**
     * The single list behind the view: showList receives this same instance, and helper classes
     * edit it. The shown callers change it only on the main thread, after observeOn.
     */
    val events: ArrayList<Event2> = ArrayList()

    companion object {
        const val PAGE_SIZE = 40

        @JvmStatic
        fun <T : TutorialActivityView> syncCancelledEvents(presenter: EventListPresenter<T>) {
            // One flag is shared by CacheEventsFunction, which sets it when a non-empty batch is
            // saved, and by SyncResultFunction and CancelledSyncCallback, so the later steps can
            // tell whether anything was cached.
            val changed = Ref.BooleanRef()
            val statusIds = arrayListOf(EventStatus.CANCELLED_MASTER.idStr, EventStatus.CANCELLED_USER.idStr)
            val eventsByDate = EventsByDateFunction(presenter, statusIds)
            val cacheEvents = CacheEventsFunction(presenter, changed)
            val statusFilter = StatusFilterFunction(presenter)
            val syncResult = SyncResultFunction(presenter, changed)
            // The chain runs in order: read the latest date, fetch cancelled events since then,
            // cache them, re-query with the presenter's current statuses, map the result, and
            // report on the main thread. Nothing calls subscribeOn, so the first callable runs on
            // the thread that subscribes.
            Single.fromCallable(LatestDateCallable(presenter, statusIds))
                .flatMap { date -> eventsByDate(date) }
                .map { loaded -> cacheEvents(loaded) }
                .flatMap { cached -> statusFilter(cached) }
                .map { filtered -> syncResult(filtered) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CancelledSyncCallback(changed, presenter, presenter.resources, presenter.view))
        }
    }

    /**
     * Start index of the next page to request. After each successful load it is set to the number
     * of events held.
     */
    var offset = 0
    var selectedTab: Int = 0
    var statuses: List<EventStatus> = ArrayList()

    // sort order code passed to the events query
    var orderBy = 2

    /**
     * Built on first access. selectedTab indexes into this list, and onTabSelected switches on
     * each entry's ordinal.
     */
    val tabs: List<EventStatus2> by lazy { EventStatusListProvider() }

    /**
     * Set once a page comes back short or empty. From then on loadEvents ignores calls that are
     * not resets.
     */
    var endReached = false
    var initialLoad = false
    val isMaster = userPrefsManager.isLoggedInUserMaster()
    val isSalon = userPrefsManager.isLoggedInUserAdmin()
    /**
     * While true, an empty result on the pending or approved tab hops to another tab. Any other
     * outcome sets it to false.
     */
    var autoSelectTab = true

    /**
     * True only for a master who is not an admin and whose salon id is not -1.
     */
    val canCreateEvent: Boolean = userPrefsManager.isLoggedInUserMaster()
        && !userPrefsManager.isLoggedInUserAdmin() && userPrefsManager.getLoggedInSalonId() != -1

    override fun onEventClick(eventId: Int) {
        view?.showBadge(eventId)
    }

    override fun loadEvents(progress: ViewState?, reset: Boolean, stopRefresh: Boolean, silent: Boolean) {
        if (!endReached || reset) {
            dispatchState(progress)
            if (!silent) {
                view?.navigateTo(tabs[selectedTab], -1)
            }
            // The tab state is copied into locals. A tab switch during the request therefore
            // cannot change the query already built or the from == 0 test in the callback.
            val requestedStatuses = statuses
            val order = orderBy
            val from = if (reset) 0 else offset
            val limit = PAGE_SIZE
            val repository = eventsRepository
            val page = repository.eventsApi.queryEventsPage(requestedStatuses.map { it.idStr }, limit, order, from, -1).map { it as List<Event2> }
            // the matching events are counted only for the first page
            val count = if (from == 0) {
                // Only a first page, from offset 0 or a reset, asks for the real count of events
                // with the requested statuses.
                Single.fromCallable(StatusCountCallable(0, repository, requestedStatuses))
            } else {
                // Later pages skip the count query; the placeholder total is never stored as the
                // tab count.
                Single.fromCallable(ConstCallable(3))
            }
            // zip emits only after both the page and the count succeed. An error from either one
            // goes to showError.
            Single.zip(page, count, BiFunction<List<Event2>, Int, EventList> { loaded, total ->
                EventsWithCount(loaded, total)
            })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewCallbackObserver<EventList>(resources, view) {
                    override fun onSubscribe(d: Disposable) {
                        this@EventListPresenter.disposables.add(d)
                    }

                    override fun showError(error: String, ex: Throwable) {
                        // setState(progress) is called on both outcomes, pairing with the
                        // dispatchState(progress) made when the load began.
                        this@EventListPresenter.setState(progress)
                        super.showError(error, ex)
                    }

                    override fun onSuccess(t: EventList) {
                        val presenter = this@EventListPresenter
                        presenter.setState(progress)
                        val tab = presenter.tabs[presenter.selectedTab]
                        val loaded = t.events
                        if (presenter.autoSelectTab) {
                            if ((tab == EventStatus2.PENDING || tab == EventStatus2.APPROVED)
                                && loaded.isEmpty()) {
                                // an empty pending or approved tab moves on to the next tab
                                when (presenter.tabs[presenter.selectedTab].ordinal) {
                                    // These ordinal cases match onTabSelected, where 1 loads
                                    // PENDING and 2 loads APPROVED. onTabSelected starts a fresh
                                    // reset load. autoSelectTab stays true, so a second empty
                                    // result can hop again. This callback still goes on to process
                                    // the current empty page.
                                    1 -> presenter.onTabSelected(
                                        presenter.tabs.indexOf(EventStatus2.APPROVED), ViewState.PANEL)
                                    2 -> presenter.onTabSelected(
                                        presenter.tabs.indexOf(EventStatus2.ALL), ViewState.PANEL)
                                    else -> presenter.onTabSelected(
                                        presenter.tabs.indexOf(EventStatus2.ALL), ViewState.PANEL)
                                }
                            } else {
                                presenter.autoSelectTab = false
                            }
                        } else {
                            presenter.autoSelectTab = false
                        }
                        val events = presenter.events
                        // A reset clears the old rows before appending, so a reload never repeats
                        // the previous page.
                        if (reset) {
                            events.clear()
                            presenter.view?.refreshList()
                        }
                        val start = events.size
                        events.addAll(loaded)
                        // Example: a first page of 40 gives pages 1, and the whole list is shown.
                        // A second page of 40 makes 80 events and pages 2, so only rows 40 to 79
                        // are inserted, via showRange(40, 40).
                        val pages = ceil(events.size.toDouble() / PAGE_SIZE).toInt()
                        presenter.offset = events.size
                        // This is integer division. With 40 loaded the result is 1 and paging
                        // continues. With 39 loaded it is 0, and with 80 it is 2; both end paging.
                        presenter.endReached = loaded.isEmpty() || loaded.size / PAGE_SIZE != 1
                        if (pages != 0 && pages != 1) {
                            if (loaded.isNotEmpty()) {
                                presenter.view?.showRange(start, loaded.size)
                            }
                        } else {
                            presenter.view?.setButtonEnabled(events.isEmpty())
                            presenter.view?.setLoading(events.isNotEmpty())
                            presenter.view?.showList(events as ArrayList<Any>, presenter.initialLoad, presenter.canCreateEvent)
                            if (from == 0) presenter.totalEvents = t.count
                            presenter.view?.navigateTo(presenter.tabs[presenter.selectedTab], presenter.totalEvents)
                        }
                        if (stopRefresh) {
                            presenter.view?.stopRefreshing()
                        }
                    }
                })
        }
    }

    /**
     * Sends the approval with a role taken from who made the event: salon is checked first, then
     * master, else client. The dialog state opens here and is set again on either outcome.
     */
    fun approveEvent(event: Event2) {
        dispatchState(ViewState.DIALOG)
        eventsRepository.updateEventStatus(
            event.id,
            EventStatus.APPROVED,
            accountRole = if (event.isBySalon) AccountRole.SALON_ADMIN
            else if (event.isByMaster) AccountRole.MASTER
            else AccountRole.CLIENT
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<Event2>(resources, view) {
                override fun showError(error: String, ex: Throwable) {
                    this@EventListPresenter.setState(ViewState.DIALOG)
                    super.showError(error, ex)
                }

                override fun onSuccess(t: Event2) {
                    val presenter = this@EventListPresenter
                    presenter.setState(ViewState.DIALOG)
                    // If the current tab also lists approved events, the row stays and is replaced
                    // by the server's copy. Otherwise the event no longer belongs on this tab and
                    // is removed.
                    if (presenter.statuses.contains(EventStatus.APPROVED)) {
                        val events = presenter.events
                        val index = events.indexOfFirst { it.id == t.id }
                        if (index != -1) {
                            events[index] = t
                            // The flag is recomputed on the returned copy, because that object
                            // replaces the old row.
                            t.isCurrentMasterEvent = t.masterId == presenter.userPrefs.getLoggedInUserId()
                            presenter.view?.showStepIndex(index)
                        }
                    } else {
                        presenter.removeEvent(t.id)
                    }
                    val screen = presenter.view
                    if (screen != null) {
                        val resources = presenter.resources
                        // Resources are loaded first because the approval title and message are
                        // read right after.
                        resources.ensureLoaded()
                        screen.onNotice(
                            EventPopupInfo(
                                R.drawable.ic_check_24,
                                resources.eventApprovedTitle,
                                resources.getEventApprovedMessage()
                            )
                        )
                    }
                }
            })
    }

    override fun onCopyEvent(event: Event2) {
        val type = if (event.isBySalon) EventOpenType.NEW_EVENT_BY_SALON
        else if (event.isByMaster) EventOpenType.NEW_EVENT_BY_MASTER
        else EventOpenType.NEW_EVENT_BY_CLIENT
        view?.showItemAt(event.id, type)
    }

    /**
     * Does nothing on an empty list. Otherwise the total and the tab badge drop by one even when
     * the id is not in the list.
     */
    fun removeEvent(id: Int) {
        if (events.isNotEmpty()) {
            val index = events.indexOfFirst { it.id == id }
            if (index != -1) {
                events.removeAt(index)
                view?.showPageIndicator(index)
            }
            totalEvents--
            view?.navigateTo(tabs[selectedTab], totalEvents)
            view?.setButtonEnabled(events.isEmpty())
            view?.setLoading(events.isNotEmpty())
        }
    }

    override fun onApproveEventClick(event: Event2) {
        val prefs = userPrefs
        // Only a master without a salon (id -1) approving an event priced above 0.0 goes through
        // the payment-method check. Every other case approves at once.
        if (prefs.isLoggedInUserMaster() && prefs.getLoggedInSalonId() == -1 && event.price != null) {
            if (event.price!! > 0.0) {
                dispatchState()
                // ConflictCheckCallback dispatches state on either outcome and calls approveEvent
                // only when at least one method comes back.
                paymentRepository.getPaymentMethods()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ConflictCheckCallback(this, event, resources, view))
                return
            }
        }
        approveEvent(event)
    }

    override fun onMasterClick(master: User?) {
        if (master != null) {
            val screen = view
            if (screen != null) {
                screen.showIcon(BookingHelpers.userCard(master), master.id)
                return
            }
        }
        view?.showProfileUnavailable()
    }

    override fun subscribeToUpdates() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onTabPickerClick() {
        view?.showItems(selectedTab, tabs)
    }

    override fun onScreenResumed() {
        val repository = eventsRepository
        // A stored custom popup is shown once and then deleted from prefs, so the next resume does
        // not show it again.
        val popupInfo = repository.eventPrefsManager.getCustomPopupInfo()
        if (popupInfo != null) {
            view?.onNotice(popupInfo)
            val prefs = repository.eventPrefsManager
            prefs.remove(prefs.prefs, "custom_popup_info")
        }
        // Every resume reloads the current tab from offset 0.
        loadEvents(null, true)
    }

    override fun onSalonActionClick(salon: SalonSummary?) {
        if (salon != null) {
            if (salon.isActive) {
                view?.setSelectedPage(salon.id)
            } else {
                view?.openSalonInfo(salon.id)
            }
        }
    }

    override fun onMasterActionClick(master: User?) {
        if (master != null) {
            view?.openMaster(master.id)
        }
    }

    override fun onTabSelected(position: Int, progress: ViewState?) {
        selectedTab = position
        // Each ordinal sets the statuses to query and the sort code. Ordinals 1 and 2 sort with
        // code 1, and the others with code 2. An ordinal outside 0 to 4 keeps the previous tab's
        // statuses and orderBy.
        when (tabs[position].ordinal) {
            0 -> {
                statuses = EventStatus.values().toList()
                orderBy = 2
            }
            1 -> {
                statuses = arrayListOf(EventStatus.PENDING)
                orderBy = 1
            }
            2 -> {
                statuses = arrayListOf(EventStatus.APPROVED)
                orderBy = 1
            }
            3 -> {
                statuses = arrayListOf(EventStatus.COMPLETED)
                orderBy = 2
            }
            4 -> {
                statuses = arrayListOf(EventStatus.CANCELLED_MASTER, EventStatus.CANCELLED_USER)
                orderBy = 2
            }
        }
        // Always reloads from the first page, and stops any refresh indicator when done.
        loadEvents(progress, true, true)
    }

    override fun onViewCreated(argument: String?) {
        // Accounts that are neither master nor admin get the client title.
        view?.setTitle(if (!isMaster && !isSalon) resources.getClientEventsTitle() else resources.getEventsTitle())
        // Selecting the pending tab also starts the first load.
        onTabSelected(tabs.indexOf(EventStatus2.PENDING), ViewState.PANEL)
        val prefs = eventsRepository.userPrefsManager
        // The account source is chosen in order: an admin gets a constant, and a positive salon id
        // loads the real profile on the io scheduler. A non-master gets a client stub, and any
        // remaining master gets a master stub. AccountStateCallback handles the result on the main
        // thread.
        val account: Single<Any> = if (prefs.isLoggedInUserAdmin()) {
            Single.fromCallable(ConstCallable(1))
        } else if (prefs.getLoggedInSalonId() > 0) {
            eventsRepository.userRepository.getCurrentProfile().subscribeOn(Schedulers.io())
        } else if (!prefs.isLoggedInUserMaster()) {
            Single.fromCallable(ClientStubCallable(1))
        } else {
            Single.fromCallable(MasterStubCallable(0))
        }
        account.observeOn(AndroidSchedulers.mainThread())
            .subscribe(AccountStateCallback(this, resources, view))
    }

    override fun onAddEventClick() {
        if (!isMaster && !isSalon) {
            view?.openMasterSearch()
        } else {
            view?.openCreateEvent(if (isSalon) EventOpenType.NEW_EVENT_BY_SALON else EventOpenType.NEW_EVENT_BY_MASTER)
        }
    }

    /**
     * MAIN delivers on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventStatusInfo) {
        // An update whose status the current tab shows reloads that event off the main thread and
        // merges it through EventUpdateFunction. Any other status means the event has left this
        // tab, so it is removed.
        val isListedStatus = statuses.contains(event.status)
        val eventId = event.eventId
        if (isListedStatus) {
            val onUpdate = EventUpdateFunction(this)
            Single.fromCallable(CallableTask(eventId, 4, eventsRepository))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { updated -> onUpdate(updated as Event2) })
        } else {
            removeEvent(eventId)
        }
    }

    override fun onSalonClick(salon: SalonSummary?) {
        if (salon != null) {
            val screen = view
            if (screen != null) {
                screen.showIcon(BookingHelpers.salonCard(salon), null)
                return
            }
        }
        view?.showProfileUnavailable()
    }

    override fun onEventActionClick(eventId: Int) {
        view?.showCount(eventId)
    }

    override fun unsubscribeFromUpdates() {
        EventBus.getDefault().unregister(this)
    }

    /** Whether the signed-in account may edit events (EventsLoadCallback sets it). */
    var canEditEvents = false

    /** The presenter as the events screen builds it by hand, its dependencies named as the screen names them. */
    constructor(dataManager: ResourceProvider, networkSettings: EventRepository, preferences: PaymentUseCase, userPrefs: LoginPrefs) :
        this(userPrefs, networkSettings, preferences, dataManager)
}

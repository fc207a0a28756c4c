/*
 * Drives the home dashboard: it picks the sections a user sees from their role, shows the current
 * month's income figures, keeps event counters fresh and confirms events. Role checks read
 * LoginPrefs on each call, while hasUserId and showCreateEvent are fixed at construction.
 * toggleSalonMode starts the chain: it builds sections, shows a zeroed balance, loads statistics
 * and resolves pro status. Pro status then loads pending counts and, after a delay, pushes into
 * updateStateRelay, which reloads the four status groups. Event clicks go through a payment-method
 * check or straight to approval, and approval replaces the matching item in events.
 */
package app.home

import app.base.BasePresenter2
import com.adapty.Adapty
import com.adapty.utils.AdaptyResult
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import app.ui.adapter.DashboardSectionType
import app.ui.adapter.ItemState
import app.ui.dialog.ViewState
import app.domain.event.Event2
import app.event2.EventOpenType
import app.booking.EventRepository
import app.booking.PaymentUseCase
import app.booking.WorkingTimeUseCase
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers
import app.domain.master.User
import observer.ViewCallbackObserver
import popup.EventPopupInfo
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.domain.salon.SalonSummary
import app.statistics.IncomeStatistics
import app.booking.ui.BookingHelpers
import app.booking.ui.DateTimeUtils
import app.booking.ui.PriceFormatter
import java.time.LocalDateTime
import java.util.ArrayList
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import io.reactivex.subjects.PublishSubject

/**
 * This suppression covers the unchecked casts of this to HomePresenter<DashboardView>, which are
 * used to hand the presenter to the callback classes.
 */
@Suppress("UNCHECKED_CAST")
class HomePresenter<T : DashboardView> @Inject constructor(
    eventRepository: WorkingTimeUseCase,
    modelRepository: EventRepository,
    repository: PaymentUseCase,
    resManager: ResourceProvider,
    userPrefsManager: LoginPrefs,
) : BasePresenter2<T>(eventRepository, resManager), HomeView<T> {
    /**
     * Stays null until markPendingRefresh sets it. refreshIfPending acts only on true, so null and
     * false both skip the reload.
     */
    var pendingRefresh: Boolean? = null
    /**
     * Index of the highlighted slider dot, starting at 0; selectTab moves it.
     */
    var selectedTab: Int = VALUE
    /**
     * Written by ProStatusCallback with the resolved pro status.
     */
    var isProfileReady: Boolean = false
    var isSynced: Boolean = false
    val repository: WorkingTimeUseCase
    val eventCache: EventRepository
    val dataProvider: PaymentUseCase
    val resourceManager: ResourceProvider
    val userPrefs: LoginPrefs
    /**
     * True unless the stored user id equals DEFAULT_ACTION_TYPE as an Int, which is -1. It is
     * fixed at construction, so a later login does not change it for this instance.
     */
    val hasUserId: Boolean
    /**
     * Carries the sinceWeekAgo flag into the debounced counter reload set up in init.
     */
    val updateStateRelay: PublishSubject<Boolean>
    /**
     * Section list handed to the view; buildTabs clears and refills it on every call.
     */
    val promptState = LinkedList<ItemState>()
    /**
     * proceedWithEvent replaces entries in this list in place, matching them by id.
     */
    var events: ArrayList<Event2> = arrayListOf()
    /**
     * True only for a master who is not an admin and whose salon id is not -1; it is computed once
     * here.
     */
    val showCreateEvent: Boolean

    init {
        this.repository = eventRepository
        this.eventCache = modelRepository
        this.dataProvider = repository
        this.resourceManager = resManager
        this.userPrefs = userPrefsManager
        this.hasUserId = userPrefsManager.loggedInUserId != DEFAULT_ACTION_TYPE.toInt()
        updateStateRelay = PublishSubject.create()
        showCreateEvent =
            userPrefsManager.isLoggedInUserMaster() &&
            !userPrefsManager.isLoggedInUserAdmin() &&
            userPrefsManager.loggedInSalonId != DEFAULT_ACTION_TYPE.toInt()
        // Every period change reloads the event counters of the four status groups
        updateStateRelay.debounce(500L, TimeUnit.MILLISECONDS, Schedulers.computation())
            .subscribe { sinceWeekAgo ->
                val interactor = this.repository
                // The zip emits once all four queries finish and fails if any one fails. The list
                // keeps the order cancelled, completed, approved, pending. No subscribeOn is
                // applied here, so subscription starts on the computation thread the debounce
                // emits on.
                Single
                    .zip(
                        interactor.getLiveEvents(
                            listOf(EventStatus.CANCELLED_MASTER.idStr, EventStatus.CANCELLED_USER.idStr),
                            sinceWeekAgo,
                        ),
                        interactor.getLiveEvents(listOf(EventStatus.COMPLETED.idStr), sinceWeekAgo),
                        interactor.getLiveEvents(listOf(EventStatus.APPROVED.idStr), sinceWeekAgo),
                        interactor.getLiveEvents(
                            listOf(EventStatus.PENDING.idStr, EventStatus.DISCUSSION.idStr),
                            sinceWeekAgo,
                        ),
                        Function4 { cancelled: List<Event2>, completed: List<Event2>, approved: List<Event2>, pending: List<Event2> ->
                            listOf(cancelled, completed, approved, pending)
                        },
                    ).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SectionsCallback(this as HomePresenter<DashboardView>, resourceManager, view))
            }
    }

    override fun setUnreadCount(unread: Int) {
        view?.setPaymentActionVisible(unread)
    }

    override fun setPendingCount(pending: Int) {
        view?.openExistingEventView(pending)
    }

    /**
     * Loads income figures for the current calendar month and shows them through showBalance.
     * Admins get salon statistics for the start-to-end range; everyone else gets master statistics
     * keyed only by the start date.
     */
    fun loadStatistics() {
        val range = DateTimeUtils.currentMonthRange()
        val startDate = DateTimeUtils.formatServerDateTime(range.first)
        val endDate = DateTimeUtils.formatServerDateTime(range.second)
        val interactor = repository
        val prefs = interactor.userPrefsManager
        val statisticsRepository = interactor.statisticsRepository
        (
            if (prefs.isLoggedInUserAdmin()) {
                statisticsRepository.getSalonStatistics(prefs.loggedInSalonId, startDate, endDate, null)
            } else {
                statisticsRepository.getMasterStatistics(prefs.loggedInUserId, startDate)
            }
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : ViewCallbackObserver<Any>(resourceManager, view) {
                    // Overrides without calling super, so the base observer's error handling is
                    // skipped.
                    override fun showError(
                        message: String,
                        error: Throwable,
                    ) {
                        // The balance keeps its current values when loading fails
                    }

                    override fun onSuccess(value: Any) {
                        // The month label uses range.first, the start of the month.
                        showBalance(value as IncomeStatistics, range.first)
                    }
                },
            )
    }

    /**
     * Ignored when no user id was stored at construction, so nothing reaches the relay for
     * logged-out users.
     */
    fun updateSinceWeekAgo(status: Boolean) {
        if (hasUserId) updateStateRelay.onNext(status)
    }

    /**
     * Rebuilds the sections from the role and showLeave. A master who is not an admin gets CHATS,
     * EVENTS, CLIENTS, ANALYTICS, MASTERS, and an admin gets the same without MASTERS. A user who
     * is neither gets CHATS, EVENTS, MASTERS, CREATE_EVENT when showLeave is false, or CHATS,
     * EVENTS, FINANCES, MASTERS when it is true.
     */
    fun buildTabs(showLeave: Boolean) {
        promptState.clear()
        promptState.add(ItemState(DashboardSectionType.CHATS))
        promptState.add(ItemState(DashboardSectionType.EVENTS))
        if (!isLimitedAccess) promptState.add(ItemState(DashboardSectionType.CLIENTS))
        if (!isLimitedAccess) promptState.add(ItemState(DashboardSectionType.ANALYTICS))
        val createVisible = isLimitedAccess && !showLeave
        if (isLimitedAccess && showLeave) promptState.add(ItemState(DashboardSectionType.FINANCES))
        // The finances card is the reverse of the FINANCES section: shown to masters and admins,
        // hidden from limited users.
        view?.setFinancesCardVisible(!isLimitedAccess)
        if (!userPrefs.isLoggedInUserAdmin()) promptState.add(ItemState(DashboardSectionType.MASTERS))
        if (createVisible) promptState.add(ItemState(DashboardSectionType.CREATE_EVENT))
        view?.showSections(promptState, createVisible)
        view?.setCreateEventPromptVisible(createVisible)
    }

    /**
     * Fills the finance card. A null statistics argument shows zeros in the user's stored
     * currency, which toggleSalonMode relies on before real figures arrive.
     */
    fun showBalance(
        statistics: IncomeStatistics?,
        date: LocalDateTime,
    ) {
        val code =
            statistics?.currencyId ?: userPrefs.loggedInUserCurrencyId
        // An unknown currency id falls back to the RUB badge instead of failing.
        val prefix = (FQCurrency.fromId(code) ?: FQCurrency.RUB).badge
        // Only the first character of the formatted month is upper-cased; null or empty text
        // becomes an empty label.
        view?.setMonthFinancesText(
            DateTimeUtils.formatMonthYear(date.toLocalDate()).let { month ->
                if (month.isNullOrEmpty()) "" else month[0].uppercaseChar() + month.substring(1)
            },
        )
        // Income gets a leading plus and expenses a leading minus. The average price and event
        // count carry no sign, and each missing value shows as 0.
        view?.setIncomeText("+" + PriceFormatter.format(prefix, statistics?.incomeAmount ?: 0.0))
        view?.setExpensesText("-" + PriceFormatter.format(prefix, statistics?.expensesAmount ?: 0.0))
        view?.setAveragePriceText(PriceFormatter.format(prefix, statistics?.avgPrice ?: 0.0))
        view?.setEventsCountText((statistics?.countEvents ?: 0).toString())
    }

    /**
     * Two independent counts run on io in parallel. The pending count goes to
     * ClientDetailsPresenter, and the PENDING plus APPROVED count goes to ChatClickListener;
     * neither waits for the other.
     */
    override fun loadPendingEvents() {
        if (hasUserId) {
            val interactor = repository
            Single
                .fromCallable { interactor.countPendingEvents() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ClientDetailsPresenter(this as HomePresenter<DashboardView>, resourceManager, view))
            val statuses = listOf(EventStatus.PENDING, EventStatus.APPROVED)
            Single
                .fromCallable { interactor.countEvents(statuses) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ChatClickListener(this as HomePresenter<DashboardView>, resourceManager, view))
        }
    }

    /**
     * A salon event takes precedence over a master event, and anything else is treated as coming
     * from a client.
     */
    override fun showNewEventNotification(event: Event2) {
        val openType =
            if (event.isCurrentSalonEvent) {
                EventOpenType.NEW_EVENT_BY_SALON
            } else if (event.isCurrentMasterEvent) {
                EventOpenType.NEW_EVENT_BY_MASTER
            } else {
                EventOpenType.NEW_EVENT_BY_CLIENT
            }
        view?.openEventByType(event.id, openType)
    }

    /**
     * Sends false through the debounced relay, so a hide not followed within 500 ms by another
     * value reloads the counters with sinceWeekAgo false.
     */
    override fun onViewHidden() {
        updateSinceWeekAgo(false)
    }

    override fun markPendingRefresh() {
        pendingRefresh = true
    }

    /**
     * Runs at most once per markPendingRefresh, because the flag is cleared after the pending
     * counts start. Statistics reload only for masters and admins.
     */
    override fun refreshIfPending() {
        if (hasUserId && pendingRefresh == true) {
            loadPendingEvents()
            pendingRefresh = false
            if (!isLimitedAccess) loadStatistics()
        }
    }

    override fun onAppointmentAction(salon: User?) {
        // A null argument does nothing. A master opens payment and any other user opens settings,
        // both by the user's id.
        salon?.let { if (it.isMaster()) view?.openEventPayment(it.id) else view?.openEventSettings(it.id) }
    }

    /**
     * Toggles the authorized and unauthorized views. For a stored user it then builds sections
     * without the leave option, shows a zeroed balance, loads statistics for masters and admins,
     * and resolves pro status.
     */
    override fun toggleSalonMode() {
        view?.setAuthorizedVisible(hasUserId)
        view?.setNotAuthorizedVisible(!hasUserId)
        if (hasUserId) {
            buildTabs(false)
            showBalance(null, DateTimeUtils.now2())
            if (!isLimitedAccess) loadStatistics()
            val interactor = repository
            val prefs = interactor.userPrefsManager
            // Admins get true. With a salon id above 0 the status is fetched from the user
            // repository on io. A non-master without a salon gets false, and a master without a
            // salon gets true.
            val proStatus: Single<Boolean> =
                if (prefs.isLoggedInUserAdmin()) {
                    Single.fromCallable { true }
                } else if (prefs.loggedInSalonId > 0) {
                    interactor.userRepository
                        .getProStatus()
                        .subscribeOn(Schedulers.io())
                } else if (!prefs.isLoggedInUserMaster()) {
                    Single.fromCallable { false }
                } else {
                    Single.fromCallable { true }
                }
            // ProStatusCallback continues the startup chain whether this succeeds or fails.
            proStatus
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ProStatusCallback(this as HomePresenter<DashboardView>, resourceManager, view))
        }
    }

    override fun onUserLongClick(salon: SalonSummary?) {
        salon?.let { view?.openEventDetails(it.id) }
    }

    override fun selectTab(position: Int) {
        // Selecting the current tab again does nothing; otherwise the old dot is reset before the
        // new one is marked.
        if (position != selectedTab) {
            view?.resetSliderDot(selectedTab)
            selectedTab = position
            view?.updateSliderDot(position)
        }
    }

    /**
     * For a non-null master, view?.openEventReminder yields Unit unless the view is null, and that
     * result triggers the early return. A null master falls through to openChats, which does
     * nothing when the view is null.
     */
    override fun onAppointmentClick(master: User?) {
        (master?.let { view?.openEventReminder(BookingHelpers.userCard(it), null) })
            ?.let { return }
        view?.openChats()
    }

    /**
     * Same pattern as onAppointmentClick, but the salon card is opened together with the salon id.
     */
    override fun onUserSelected(salon: SalonSummary?) {
        (salon?.let { view?.openEventReminder(BookingHelpers.salonCard(it), it.id) })
            ?.let { return }
        view?.openChats()
    }

    /**
     * True for a user who is neither master nor admin; it is read fresh from prefs on every
     * access.
     */
    val isLimitedAccess: Boolean
        get() = !userPrefs.isLoggedInUserMaster() && !userPrefs.isLoggedInUserAdmin()

    /**
     * For a master on a free event (fee exactly 0.0), the Adapty profile is fetched: success
     * approves directly, and any failure falls back to the payment-method check. A null fee is not
     * 0.0, so it takes the else branch; it also fails the fee-above-zero test there and goes
     * straight to proceedWithEvent.
     */
    override fun onEventClick(event: Event2) {
        if (userPrefs.isLoggedInUserMaster() && event.fee == 0.0) {
            Adapty.getProfile { result ->
                if (result is AdaptyResult.Success) {
                    proceedWithEvent(event)
                } else {
                    checkPaymentMethods(event)
                }
            }
        } else {
            // A master without a salon (id -1) on a paid event goes through the payment-method
            // check first. Example: fee 300.0 with salon id -1 goes to checkPaymentMethods, while
            // the same fee with salon id 5 is approved directly.
            if (userPrefs.isLoggedInUserMaster() && userPrefs.loggedInSalonId == DEFAULT_ACTION_TYPE.toInt() && event.fee != null && event.fee!! > 0.0) {
                checkPaymentMethods(event)
                return
            }
            proceedWithEvent(event)
        }
    }

    /**
     * Fetches saved payment methods and lets EventCheckCallback choose between the
     * no-payment-method dialog and proceedWithEvent.
     */
    fun checkPaymentMethods(event: Event2) {
        dispatchState()
        dataProvider
            .getPaymentMethods()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(EventCheckCallback(this as HomePresenter<DashboardView>, event, resourceManager, view))
    }

    /**
     * Sets the event to APPROVED as the role that owns it, chosen from the event's flags. Salon
     * events use the salon id and master events the user id. Client events produce no request, so
     * nothing is sent and no dialog state is set.
     */
    fun proceedWithEvent(event: Event2) {
        if (userPrefs.isLoggedInUserMaster() && userPrefs.loggedInSalonId == DEFAULT_ACTION_TYPE.toInt() && event.fee != null && event.fee!! > 0.0) {
            checkPaymentMethods(event)
            return
        }

        val interactor = repository
        val customer =
            if (event.isCurrentSalonEvent) AccountRole.SALON_ADMIN else if (event.isCurrentMasterEvent) AccountRole.MASTER else AccountRole.CLIENT
        val prefs = interactor.userPrefsManager
        val request =
            when (customer) {
                AccountRole.MASTER ->
                    interactor.eventsRepository.setMasterEventStatus(
                        prefs.loggedInUserId,
                        event.id,
                        EventStatus.APPROVED,
                    )

                AccountRole.SALON_ADMIN ->
                    interactor.eventsRepository.setSalonEventStatus(
                        prefs.loggedInSalonId,
                        event.id,
                        EventStatus.APPROVED,
                    )

                else -> null
            }
        // The dialog state is entered only when a request will run, and each callback below calls
        // setState with the same state before anything else.
        if (request != null) dispatchState(ViewState.DIALOG)
        request
            ?.subscribeOn(Schedulers.io())
            ?.map { interactor.mapEvent(it) }
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                object : ViewCallbackObserver<Any>(resourceManager, this@HomePresenter.view) {
                    override fun showError(
                        message: String,
                        error: Throwable,
                    ) {
                        setState(ViewState.DIALOG)
                        super.showError(message, error)
                    }

                    override fun onSuccess(value: Any) {
                        val updated = value as Event2
                        setState(ViewState.DIALOG)
                        // Only an event already in events is updated. An id missing from the list
                        // leaves the pager unchanged and shows no popup.
                        val index = events.indexOfFirst { it.id == updated.id }
                        if (index != -1) {
                            // The flag is recomputed from masterId against the logged-in user id
                            // before the stored copy is replaced.
                            updated.isCurrentMasterEvent = updated.masterId == userPrefs.loggedInUserId
                            events[index] = updated
                            this@HomePresenter.view?.notifyPagerChanged()
                            resourceManager.refresh()
                            val popup =
                                EventPopupInfo(
                                    R.drawable.ic_check_24,
                                    resourceManager.successTitle(),
                                    resourceManager.successMessage(),
                                )
                            val popupPrefs = interactor.popupPrefs
                            // The popup is written under custom_popup_info, read back through
                            // customPopupInfo, shown, then overwritten with null so it appears
                            // only once.
                            popupPrefs.putValue("custom_popup_info", popup, popupPrefs.preferences)
                            interactor.popupPrefs.customPopupInfo?.let {
                                this@HomePresenter.view?.onNotice(it)
                                val savedPrefs = interactor.popupPrefs
                                savedPrefs.putValue("custom_popup_info", null, savedPrefs.preferences)
                            }
                        }
                    }
                },
            )
    }

    companion object {
        /**
         * Stored ids equal to this value, -1 as an Int, count as absent.
         */
        private const val DEFAULT_ACTION_TYPE: Byte = -1
        private const val VALUE = 0
        /**
         * Delay in milliseconds used by ProStatusCallback; it equals the 500 ms debounce in init.
         */
        const val DELAY: Long = 500
    }
}

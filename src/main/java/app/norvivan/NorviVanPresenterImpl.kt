/*
 * Drives the client-details screen. It loads the client's header record, then pages through
 * events, approves events and reloads the header, deletes the client and forwards taps to the
 * view. Repository requests run on io, and their results are observed on the main thread.
 * setFilter supplies the ids the loads read, and EventsListCallback and SingleEventCallback write
 * results back into its public fields. loadEvents, approveEvent and deleteFavourite dispatch a
 * ViewState first and call setState with the same state when they finish.
 */
package app.norvivan

import app.base.BasePresenter2
import app.booking.DeferredRunnable2
import app.booking.EmptySalonSource
import app.booking.EmptyUserSource
import app.booking.EventAlarmScheduler
import app.booking.MappedFunction
import app.booking.RegisterUseCase
import app.booking.ui.BookingHelpers
import app.booking.ui.PriceFormatter
import app.country.Country as Country2
import app.domain.event.Event2
import app.domain.master.User
import app.event2.EventOpenType
import app.favourite.FavouriteIncome
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.search2.ResultKind
import app.ui.dialog.ViewState
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import observer.ViewCallbackObserver
import observer.ViewObserver
import popup.EventPopupInfo

class NorviVanPresenterImpl<T : NorviVanView?> @Inject constructor(
    val repositories: RegisterUseCase,
    val resManager: ResourceProvider,
    val userPrefsManager: LoginPrefs,
) : BasePresenter2<T>(repositories, resManager),
    NorviVanPresenter<T> {

    /**
     * Stays null until a header load succeeds. Until then copyEventInfo, deleteFavourite,
     * copyEvent and showDeleteDialog do nothing.
     */
    var currentEvent: FavouriteIncome? = null
    var accountType: ResultKind = ResultKind.USER
    /**
     * Both stay -1 until setFilter runs. filterId feeds both header queries and the events search;
     * favouriteId feeds only the SALON header query.
     */
    var favouriteId: Int = -1
    var filterId: Int = -1

    /**
     * Holds all loaded pages in order. This same instance goes to showEvents, so the indexes
     * passed to notifyItemChanged point into the view's list.
     */
    val events = ArrayList<Event2>()
    /**
     * Read once at construction. It is true only for a non-admin master whose salon id is not -1.
     */
    val showFooter: Boolean = userPrefsManager.isLoggedInUserMaster &&
            !userPrefsManager.isLoggedInUserAdmin && userPrefsManager.loggedInSalonId != -1

    override fun openEvent(eventId: Int) {
        view?.showEventById(eventId)
    }

    /**
     * userHasEvents is set inside flatMap before the header query runs, and loadEvents starts only
     * after the header succeeds, so showEvents gets the resolved flag. Admins, and users without a
     * salon id above 0, get the flag from a local callable instead of hasEvents().
     */
    override fun loadUserInfo() {
        view?.setRefreshing(false)
        dispatchState(ViewState.PANEL)
        repositories.run { userPrefs.let {
            (if (it.isLoggedInUserAdmin) {
                Single.fromCallable(EmptySalonSource(4))
            } else if (it.salonId > 0) {
                userRepository.hasEvents().subscribeOn(Schedulers.io())
            } else {
                Single.fromCallable(EmptyUserSource(4))
            }).flatMap { hasEvents: Boolean ->
                userHasEvents = hasEvents
                favourites()
            }
        } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<FavouriteIncome>(resManager, view) {
                override fun onSuccess(t: FavouriteIncome) {
                    currentEvent = t
                    view?.hideProgress()
                    bindFavourite(this@NorviVanPresenterImpl, t)
                    loadEvents(ViewState.PANEL)
                }

                override fun showError(error: String, ex: Throwable) {
                    setState(ViewState.PANEL)
                    view?.setRefreshing(true)
                }
            })
    }

    override fun copyEventInfo() {
        currentEvent?.let { view?.showDetails(BookingHelpers.userCard(it)) }
    }

    /**
     * force starts at offset 0 and makes the callback clear the list. Otherwise the offset is
     * totalCount, for example 40 after one full page. Unforced calls return at once while
     * endReached is set.
     */
    override fun loadEvents(state: ViewState?, force: Boolean) {
        if (endReached && !force) return
        dispatchState(state)
        repositories.run {
            eventsRepository.searchEvents(
                EventStatus.values().toList(),
                filterId,
                orderBy,
                if (force) 0 else totalCount,
                pageSize,
            ).subscribeOn(Schedulers.io())
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(EventsListCallback(this, state, force, resManager, view))
    }

    var userHasEvents: Boolean = false

    // sort order passed to the events query
    val orderBy: Int = 2

    /**
     * The request limit, the end test and the page offset all derive from this value.
     */
    val pageSize: Int = 40

    /**
     * Counts the events loaded so far. EventsListCallback writes it, and it is reused as the next
     * offset.
     */
    var totalCount: Int = 0

    /**
     * Set by EventsListCallback. While it is true only forced loads run, and a load returning 40
     * to 79 items clears it.
     */
    var endReached: Boolean = false

    /**
     * SALON accounts query by favouriteId and others by the logged-in user id. Callers add
     * observeOn themselves.
     */
    private fun favourites(): Single<FavouriteIncome> {
        return repositories.run {
            if (accountType == ResultKind.SALON) {
                favouritesRepository.findOrderHistory(favouriteId, filterId)
                    .subscribeOn(Schedulers.io())
            } else {
                favouritesRepository.findOrdersByRange(
                    userPrefsManager.userId,
                    filterId
                ).subscribeOn(Schedulers.io())
            }
        }
    }

    companion object {
        /**
         * Used by the first load and by SingleEventCallback. The currency falls back to the UAE
         * one when fromId gives null, and a null income shows as 0.0.
         */
        fun bindFavourite(presenter: NorviVanPresenterImpl<*>, favourite: FavouriteIncome) {
            presenter.view?.setEventName(favourite.name)
            val cur = (FQCurrency.fromId(
                presenter.userPrefsManager.userCurrencyId,
            ) ?: Country2.UAE.currency)
            presenter.view?.showBalance(
                PriceFormatter.format(cur.badge, favourite.income ?: 0.0),
            )
            presenter.view?.showEventNumber(
                favourite.userEventsCount.toString()
            )
        }
    }

    override fun showNewEventNotification(event: Event2) {
        // Salon events open as by salon, and all others as by master.
        val type = if (event.isCurrentSalonEvent) {
            EventOpenType.NEW_EVENT_BY_SALON
        } else {
            EventOpenType.NEW_EVENT_BY_MASTER
        }
        view?.showEventNotification(
            eventId = event.id,
            eventType = type,
        )
    }

    override fun approveEvent(event: Event2) {
        dispatchState(ViewState.DIALOG)
        val eventId = event.id
        val status = EventStatus.APPROVED
        // The salon flag wins over the master flag. Because the dispatch below uses ordinals,
        // reordering AccountRole's constants changes which repository call each role gets.
        val role = if (event.isCurrentSalonEvent) {
            AccountRole.SALON_ADMIN
        } else if (event.isCurrentMasterEvent) {
            AccountRole.MASTER
        } else {
            AccountRole.CLIENT
        }
        repositories.run {
            // the first two roles in declaration order act by user id, the rest by salon id
            when (role.ordinal) {
                0 -> eventsRepository.updateEventStatus(
                    userPrefs.userId, eventId, status,
                    null, null, null, null, null, null, null, null,
                )
                1 -> eventsRepository.changeUserEventStatus(userPrefs.userId, eventId, status)
                else -> eventsRepository.changeSalonEventStatus(userPrefs.salonId, eventId, status)
            }
                .subscribeOn(Schedulers.io())
                .doOnSuccess(MappedFunction(EventAlarmScheduler(repositories), 5))
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<Event2>(resManager, view) {
                override fun onSuccess(t: Event2) {
                    setState(ViewState.DIALOG)
                    // An event outside the loaded pages leaves the list untouched, but the notice
                    // and the header refresh still happen. The master flag is recomputed on the
                    // returned copy.
                    val index = events.indexOfFirst { it.id == t.id }
                    if (index != -1) {
                        events[index] = t
                        t.isCurrentMasterEvent = t.masterId == userPrefsManager.userId
                        view?.notifyItemChanged(index)
                    }
                    view?.onNotice(resManager.run {
                        // Called while the notice is being built, so the header reload starts
                        // alongside it.
                        refresh()
                        EventPopupInfo(
                            R.drawable.ic_check_24,
                            successTitle,
                            successMessage,
                        )
                    })
                }

                override fun showError(error: String, ex: Throwable) {
                    setState(ViewState.DIALOG)
                    super.showError(error, ex)
                }
            })
    }

    /**
     * The stored popup shows once, and then its key is set to null. The forced events reload and
     * the header reload run independently.
     */
    override fun loadFavouritesWithPopup() {
        repositories.run {
            eventPrefsManager.getPopupInfo()?.let {
                view?.onNotice(it)
                eventPrefsManager.putObject("custom_popup_info", null)
            }
        }
        loadEvents(null, true)
        favourites()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SingleEventCallback(this, resManager, view))
    }

    /**
     * Admins delete through getOrderTotal with their salon id, and others through getOrder.
     * DeferredRunnable2 runs via doFinally on either outcome, while onDeleted runs only on
     * completion.
     */
    override fun deleteFavourite() {
        currentEvent?.let {
            dispatchState(ViewState.DIALOG)
            val isAdmin = userPrefsManager.isLoggedInUserAdmin
            val id = it.id
            val salonId = userPrefsManager.salonId
            repositories.run {
                (if (isAdmin)
                    favouritesRepository.getOrderTotal(salonId, id)
                else
                    favouritesRepository.getOrder(id))
                    .subscribeOn(Schedulers.io())
                    .doFinally(DeferredRunnable2(repositories, id, 0))
            }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewObserver(resManager, view) {
                    override fun onComplete() {
                        setState(ViewState.DIALOG)
                        view?.onDeleted()
                    }

                    override fun showError(error: String, ex: Throwable) {
                        setState(ViewState.DIALOG)
                        super.showError(error, ex)
                    }
                })
        }
    }

    /**
     * Only stores the values for later loads; nothing is reloaded here.
     */
    override fun setFilter(typeId: Int, userId: Int, accountType: ResultKind) {
        this.filterId = typeId
        this.accountType = accountType
        this.favouriteId = userId
    }

    override fun updateTitle() {
        view?.setTitle(currentEvent?.name ?: "")
    }

    override fun copyEvent() {
        currentEvent?.let {
            repositories.run {
                eventPrefsManager.putObject("temp_date", null)
                eventPrefsManager.putObject(
                    "previous_event_end_date", null
                )
                eventPrefsManager.putObject(
                    "next_event_start_date", null
                )
            }
            // Opens a new event from the current client, as by salon for SALON accounts and as by
            // master otherwise.
            view?.openNewEvent(
                it,
                if (accountType == ResultKind.SALON)
                    EventOpenType.NEW_EVENT_BY_SALON
                else EventOpenType.NEW_EVENT_BY_MASTER,
            )
        }
    }

    override fun setSalon(salon: User?) {
        // A null salon shows the no-event state.
        salon?.let { view?.showDetails(BookingHelpers.userCard(it)) } ?: view?.showNoEvent()
    }

    override fun selectEvent(id: Int) {
        view?.selectItem(id)
    }

    /** Rebinds the client's header (income and event count), which an approved event changes. */
    fun refresh() {
        favourites()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SingleEventCallback(this, resManager, view))
    }

    override fun showDeleteDialog() {
        currentEvent?.let { view?.showRemoveClientDialog(it.name) }
    }
}

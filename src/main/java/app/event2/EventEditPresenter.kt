package app.event2

import app.base.BasePresenter2
import app.booking.EventRepository
import app.booking.ui.DateTimeUtils
import app.domain.event.Event2
import app.domain.event.Salon
import app.domain.location.LocationAddress
import app.domain.master.User
import app.domain.salon.SalonDetails
import app.domain.salon.SimpleSalon
import app.payment.PaymentAccount
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.skills.model.Skill
import app.skills.model.SkillCategory
import app.ui.dialog.ViewState
import com.google.android.gms.maps.model.LatLng
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.time.LocalDateTime
import javax.inject.Inject
import observer.ViewCallbackObserver

/**
 * Presenter of the event screen: holds the event that is shown, created or edited, and the
 * members that its subscribers (app.event2.*Subscriber) and ActionRunnable call back into. Status
 * changes go to the event PATCH endpoints and new events to the create endpoint through
 * EventRepository.eventsApi.
 */
class EventEditPresenter<T : ServiceProviderView> @Inject constructor(
    val repositories: EventRepository,
    val resourceManager: ResourceProvider,
    val userPrefsManager: LoginPrefs
) : BasePresenter2<T>(null, resourceManager) {

    var event: Event2 = Event2()
    var openType: EventOpenType = EventOpenType.EXISTING_EVENT
    var isDataLoaded = false
    var paymentAccount: PaymentAccount? = null
    var pendingMaster: User? = null

    /** The same repository; ActionRunnable reloads the event through it. */
    val interactor: EventRepository
        get() = repositories

    /** The salon's own address, where the map points unless a service is being selected. */
    val salonInfo: LocationAddress?
        get() = event.fullSalon?.location

    @Suppress("UNCHECKED_CAST")
    private val self: EventEditPresenter<ServiceProviderView>
        get() = this as EventEditPresenter<ServiceProviderView>

    /** Ends the DIALOG progress state that a request started. */
    fun showDialog() {
        setState(ViewState.DIALOG)
    }

    /** Shows the event's own fields: comment, master, salon and date. */
    fun render() {
        val current = view ?: return
        current.setCommentText(event.comment)
        event.master?.let { current.setMasterInfo(it) }
        event.salon?.let { current.setSalonInfo(it) }
        event.date?.let { current.setDateText(it) }
    }

    fun applyLoadedEvent(loaded: Event2) {
        event = loaded
        render()
    }

    fun initWithEvent(newEvent: Event2) {
        event = newEvent
        render()
    }

    fun applyEventWithCategories(salon: SalonDetails) {
        event.fullSalon = salon
        event.categories = salon.categoriesWithSkills
        render()
    }

    fun applySalon(salon: Salon) {
        event.salon = salon
        view?.setSalonInfo(salon)
    }

    fun setPendingMaster(user: User?) {
        pendingMaster = user
    }

    fun onMasterSelected(master: User?) {
        event.master = master
        view?.setMasterButtonLabel(master != null)
        master?.let { view?.setMasterInfo(it) }
    }

    fun showPaymentMethod(account: PaymentAccount) {
        paymentAccount = account
        event.paymentAccount = account
        view?.setPaymentCardVisible(true)
    }

    fun changeStartTime(start: LocalDateTime) {
        event.date = DateTimeUtils.formatServerDateTime(start)
        render()
    }

    /** The skills chosen for the event; callers update their price and duration in place. */
    fun collectSelectedSkills(): List<Skill> = event.skills.orEmpty()

    /** Sums the chosen skills into the event's amount and duration and shows the event again. */
    fun updateSkillsList() {
        val skills = collectSelectedSkills()
        event.amount = skills.sumOf { it.price }
        event.duration = skills.sumOf { it.duration }
        render()
    }

    fun refreshCurrency() {
        updateSkillsList()
    }

    fun showSkillsDialog(categories: ArrayList<SkillCategory>, selectedId: Int?, currentMasterEvent: Boolean) {
        view?.openSkillsSelection(categories, selectedId ?: -1, currentMasterEvent, event.fullSalon ?: SalonDetails())
    }

    fun handleServices(serviceProviderId: Int?, salons: List<SimpleSalon>) {
        view?.openZalriTix(serviceProviderId, "", arrayListOf(event.salonId), ArrayList(salons.map { it.id }))
    }

    /** Reloads the event from the server; SalonChangeSubscriber applies it when it changed. */
    fun checkServerStatus() {
        val current = view ?: return
        if (event.id == 0) return
        repositories.getEventById(event.id).observeOn(AndroidSchedulers.mainThread())
            .subscribe(SalonChangeSubscriber(self, resourceManager, current))
    }

    /** The signed-in client becomes the client of a new event. */
    fun loadCurrentUser() {
        if (event.client != null || userPrefsManager.getLoggedInUserId() == -1) return
        Single.fromCallable { repositories.skillsRepo.getCurrentAccount() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<User>(resourceManager, view) {
                override fun showError(error: String, ex: Throwable) {}
                override fun onSuccess(t: User) {
                    event.client = t
                    render()
                }
            })
    }

    fun approveEvent() {
        changeStatus(EventStatus.APPROVED)
    }

    fun changeStatus(status: EventStatus) {
        val current = view ?: return
        dispatchState(ViewState.DIALOG)
        updateEvent(status).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(StatusSubscriber(self, status, resourceManager, current))
    }

    fun finishStatusChange(status: EventStatus) {
        event.statusId = status.id
        if (status == EventStatus.CANCELLED_USER || status == EventStatus.CANCELLED_MASTER) view?.onEventCancelled(event) else view?.onEventUpdated(event, true)
    }

    fun submitEvent(comments: String, address: String) {
        event.comment = comments
        if (address.isNotBlank()) {
            event.address = (event.address ?: LocationAddress()).also { it.address = address }
        }
        createEvent2()
    }

    /** Sends the new event to the create endpoint of the signed-in user. */
    fun createEvent2() {
        val date = event.date ?: return
        val skillIds = event.skills?.map { it.id.toString() }?.toSet()
        val serviceIds = event.services?.map { it.id.toString() }?.toSet()
        val lat = event.address?.lat?.toDoubleOrNull() ?: 0.0
        val lng = event.address?.lng?.toDoubleOrNull() ?: 0.0
        dispatchState(ViewState.DIALOG)
        repositories.eventsApi.createEvent(
            event.masterId.takeIf { it != 0 }, event.salonId.takeIf { it != 0 }, userPrefsManager.getLoggedInUserId(),
            serviceIds, date, event.comment, LatLng(lat, lng), event.isWorkAtClient, event.internalComment,
            event.address?.address, event.clientId.takeIf { it != 0 }, event.paymentAccountId, date, event.paymentType,
            event.duration, event.amount, null, skillIds
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<Event2>(resourceManager, view) {
                override fun showError(error: String, ex: Throwable) {
                    showDialog()
                    super.showError(error, ex)
                }

                override fun onSuccess(t: Event2) {
                    showDialog()
                    event = t
                    view?.onFinish()
                    view?.onEventSaved(t)
                }
            })
    }

    /** PATCH of the event with a new status, on the salon, master or user endpoint by role. */
    private fun updateEvent(status: EventStatus): Single<Event2> {
        val api = repositories.eventsApi
        val skills = event.skills?.map { it.id.toString() }?.toSet()
        val services = event.services?.map { it.id.toString() }?.toSet()
        return when {
            userPrefsManager.isLoggedInUserAdmin() -> api.searchEventsFull(
                userPrefsManager.getLoggedInSalonId(), event.id, status, event.date, event.date, null, null,
                skills, services, event.paymentTypeId, event.paymentAccountId, event.duration, event.amount
            )
            userPrefsManager.isLoggedInUserMaster() -> api.searchEventsByDate(
                userPrefsManager.getLoggedInUserId(), event.id, status, event.date, event.date, null, null,
                skills, services, event.paymentTypeId, event.paymentAccountId, event.duration, event.amount
            )
            else -> api.searchEvents(
                userPrefsManager.getLoggedInUserId(), event.id, status, event.date, event.date, null, null,
                skills, services, event.paymentTypeId, event.paymentAccountId
            )
        }
    }
}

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
import android.location.Geocoder
import app.domain.salon.SalonMaster
import com.selbenia.feelqueen.ui.dialogs.options.FQMenuOption
import feedback.FeedbackResponse
import feedback.Feedback
import app.booking.ui.BookingHelpers
import app.domain.master.Master
import app.skills.model.SalonSkills
import format.DistanceFormatter
import io.reactivex.functions.BiFunction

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
) : BasePresenter2<T>(null, resourceManager), EventDetailsView<T> {

    var event: Event2 = Event2()
    var openType: EventOpenType = EventOpenType.EXISTING_EVENT
    var isDataLoaded = false
    var paymentAccount: PaymentAccount? = null
    @set:JvmName("assignPendingMaster")
    var pendingMaster: User? = null

    /** The same repository; ActionRunnable reloads the event through it. */
    val interactor: EventRepository
        get() = repositories

    /** The salon's own address, where the map points unless a service is being selected. */
    val salonInfo: LocationAddress?
        get() = event.fullSalon?.location

    /** The master and salon of the event, or of the draft (EventSlots puts them in fullMaster/fullSalon). */
    private val masterId: Int
        get() = event.masterId.takeIf { it != 0 } ?: event.fullMaster?.id ?: 0
    private val salonId: Int
        get() = event.salonId.takeIf { it != 0 } ?: event.fullSalon?.id ?: 0

    /** The event's salon, or else the signed-in admin's; the event's master, or else the signed-in master. */
    private val providerSalonId: Int?
        get() = salonId.takeIf { it != 0 } ?: userPrefsManager.getLoggedInSalonId().takeIf { userPrefsManager.isLoggedInUserAdmin() }
    private val providerMasterId: Int?
        get() = masterId.takeIf { it != 0 } ?: userPrefsManager.getLoggedInUserId().takeIf { userPrefsManager.isLoggedInUserMaster() }

    @Suppress("UNCHECKED_CAST")
    private val self: EventEditPresenter<ServiceProviderView>
        get() = this as EventEditPresenter<ServiceProviderView>

    /** Ends the DIALOG progress state that a request started. */
    fun showDialog() {
        setState(ViewState.DIALOG)
    }

    /**
     * Shows the event's own fields (comment, master, salon, client, date, duration, price) and the actions its
     * status allows the signed-in user: the master or salon approves or completes, either side declines, the
     * client rates a completed event; a new event is booked.
     */
    fun render() {
        val current = view ?: return
        current.setCommentText(event.comment)
        (event.master ?: event.fullMaster)?.let { current.setMasterInfo(it) }
        (event.salon ?: event.fullSalon)?.let { current.setSalonInfo(it) }
        event.client?.let { current.setClientInfo(BookingHelpers.userSummary(it).apply { firstName = it.firstName; lastName = it.lastName }) }
        event.date?.let { current.setDateText(it) }
        val (hours, minutes) = DateTimeUtils.toHourMinutePair(event.duration)
        current.setDuration(listOfNotNull(hours.takeIf { it > 0 }?.let { "$it ${resourceManager.getHoursShort()}" },
            minutes.takeIf { it > 0 }?.let { "$it ${resourceManager.getMinutesShort()}" }).joinToString(" "))
        showOrderSummary()
        val saved = event.id != 0
        val provider = masterId == userPrefsManager.getLoggedInUserId() ||
            userPrefsManager.isLoggedInUserAdmin() && salonId == userPrefsManager.getLoggedInSalonId()
        val status = event.status
        current.setCreateEventVisible(!saved)
        current.setApproveVisible(saved && provider && status == EventStatus.PENDING)
        current.setDeclineVisible(saved && (status == EventStatus.PENDING || status == EventStatus.APPROVED))
        current.setCompleteVisible(saved && provider && status == EventStatus.APPROVED)
        current.setEvaluateVisible(saved && !provider && status == EventStatus.COMPLETED && event.feedback == null)
        current.setEditReviewVisible(saved && !provider && status == EventStatus.COMPLETED && event.feedback != null)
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

    /** The master picked on the salon's masters screen (request 182) becomes the event's master. */
    override fun setPendingMaster(user: User?) {
        pendingMaster = user
        event.master = user
        view?.setMasterButtonLabel(user != null)
        user?.let { view?.setMasterInfo(it) }
    }

    /** The client picked on the favourites screen (request 181; the screen's onClientChanged). */
    override fun onMasterSelected(master: User?) {
        event.client = master
        render()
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

    /** The skills and services chosen for the event; callers update their price and duration in place. */
    fun collectSelectedSkills(): List<Skill> = event.skills.orEmpty() + event.services.orEmpty()

    /** Sums the chosen skills and services into the event's amount and duration and shows the event again. */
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

    /**
     * Sends the new event to the create endpoint, in EventService.createEvent's order (master, salon, client,
     * skills, date, address, place, at client's, comment, internal comment, duration, advert, utc date, payment
     * type, payment account, amount, discount, services). Without a chosen one, the signed-in master is the
     * master, a signed-in admin's salon is the salon, and the signed-in user is the client.
     */
    fun createEvent2() {
        val date = event.date ?: return
        val skillIds = event.skills?.map { it.id.toString() }?.toSet()
        val serviceIds = event.services?.map { it.id.toString() }?.toSet()
        val lat = event.address?.lat?.toDoubleOrNull() ?: 0.0
        val lng = event.address?.lng?.toDoubleOrNull() ?: 0.0
        val me = userPrefsManager.getLoggedInUserId()
        val salonId = providerSalonId
        val masterId = masterId.takeIf { it != 0 } ?: me.takeIf { userPrefsManager.isLoggedInUserMaster() && salonId == null }
        dispatchState(ViewState.DIALOG)
        repositories.eventsApi.createEvent(
            masterId, salonId, event.clientId.takeIf { it != 0 } ?: me,
            skillIds, date, event.address?.address, LatLng(lat, lng), event.isWorkAtClient, event.comment,
            event.internalComment, event.duration, null, date, event.paymentType,
            event.paymentAccountId, event.amount, null, serviceIds
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<Event2>(resourceManager, view) {
                override fun showError(error: String, ex: Throwable) {
                    showDialog()
                    super.showError(error, ex)
                }

                override fun onSuccess(t: Event2) {
                    showDialog()
                    repositories.eventPrefsManager.putTempNewEvent(null)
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
                userPrefsManager.getLoggedInSalonId(), event.id, status, event.date, event.date, cancellation?.first, cancellation?.second,
                skills, services, event.paymentTypeId, event.paymentAccountId, event.duration, event.amount
            )
            userPrefsManager.isLoggedInUserMaster() -> api.searchEventsByDate(
                userPrefsManager.getLoggedInUserId(), event.id, status, event.date, event.date, cancellation?.first, cancellation?.second,
                skills, services, event.paymentTypeId, event.paymentAccountId, event.duration, event.amount
            )
            else -> api.searchEvents(
                userPrefsManager.getLoggedInUserId(), event.id, status, event.date, event.date, cancellation?.first, cancellation?.second,
                skills, services, event.paymentTypeId, event.paymentAccountId
            )
        }
    }

    // The screen's presenter contract (EventDetailsView), in the plainest form its names and the
    // screen's calls imply.

    var isFromCalendar = false
    var googlePayReady = false
    var bonusAmount = 0.0
    var geocoder: Geocoder? = null

    private val eventDate: LocalDateTime?
        get() = event.date?.let { runCatching { LocalDateTime.parse(it.replace(' ', 'T')) }.getOrNull() }

    override fun showOrderSummary() {
        view?.setPriceText(event.price?.toString())
    }

    override fun showDuration() {
        view?.showDurationDialog(event.duration)
    }

    /** A picked time goes on the event; an existing event is sent with it at once (re-timed). */
    override fun onDateSelected(date: LocalDateTime) {
        view?.dismissDateTimePicker()
        changeStartTime(date)
        if (event.id != 0) changeStatus(event.status)
    }

    override fun showLoading() {
        view?.onShowProgress()
    }

    override fun hideLoading() {
        view?.onHideProgress()
    }

    /** A review was sent: the event is reloaded to show it. */
    override fun submitFeedback(feedback: FeedbackResponse) {
        checkServerStatus()
    }

    override fun onApplyFeedback(feedback: FeedbackResponse) {
        checkServerStatus()
    }

    override fun refreshButtons() {
        render()
    }

    /** A new event is kept as the draft that the next screen start reads back. */
    override fun saveState() {
        if (event.id == 0) repositories.eventPrefsManager.putTempNewEvent(event)
    }

    override fun restoreState() {
        repositories.eventPrefsManager.getTempNewEvent()?.takeIf { event.id == 0 }?.let { event = it }
        render()
    }

    override fun onBook(comment: String, address: String) {
        submitEvent(comment, address)
    }

    override fun onGooglePayChecked(payment: Boolean) {
        googlePayReady = payment
    }

    override fun register() {
        checkServerStatus()
    }

    override fun unregister() {
        disposables.clear()
    }

    override fun onBonusAmount(bonus: Double) {
        bonusAmount = bonus
        view?.setReferralBonus(bonus.toString())
    }

    override fun onDurationErrorDialogAccepted() {
        showDuration()
    }

    /** Completing asks how the client paid; the answer arrives in onTimeSlotIndexSelected. */
    override fun onComplete() {
        view?.showCompleteEventDialog(event.currencyId ?: 0, event.price ?: 0.0)
    }

    override fun onTimeSlotIndexSelected(index: Int) {
        event.paymentTypeId = index
        changeStatus(EventStatus.COMPLETED)
    }

    override fun openAddress() {
        val lat = event.address?.lat?.toDoubleOrNull() ?: return
        val lng = event.address?.lng?.toDoubleOrNull() ?: return
        view?.openMap(lat, lng)
    }

    /**
     * The services to choose from: a master's (the event's, or the signed-in master's own new one) are her skills by
     * catalogue category and her own services as one category; a salon's event lists the salon's (the draft's, or
     * the signed-in admin's own, which the services screen loads).
     */
    override fun editSkills() {
        val master = providerMasterId
        if (master == null || salonId != 0) return showSkillsDialog(ArrayList(event.categories.orEmpty()), event.currencyId, salonId == 0)
        Single.zip(repositories.skillsRepo.getMasterById(master), repositories.categoryRepository.getCategories(),
            BiFunction { master: Master, catalogue: List<SkillCategory> ->
                (DistanceFormatter.buildCategories(master.skills, catalogue) + listOfNotNull(DistanceFormatter.toSkillCategory(master.services)))
                    .also { DistanceFormatter.markSelectedSkills(it, event.skills.orEmpty() + event.services.orEmpty()) } to master.currencyId
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<Pair<List<SkillCategory>, Int?>>(resourceManager, view) {
                override fun onSuccess(t: Pair<List<SkillCategory>, Int?>) {
                    event.categories = t.first
                    showSkillsDialog(ArrayList(t.first), event.currencyId ?: t.second, false)
                }
            })
    }

    override fun restoreMode(mode: String, newEvent: Boolean) {
        openType = EventOpenType.values().firstOrNull { it.name == mode } ?: EventOpenType.EXISTING_EVENT
        isFromCalendar = newEvent
    }

    override fun showPaymentForCurrent() {
        view?.openPaymentAccountSelection()
    }

    override fun openChat() {
        view?.openChatMessages(null, null)
    }

    override fun openMasterChat() {
        view?.openChatMessages(null, null)
    }

    override fun setOnlineMode(onlineMode: Boolean) {
        event.isWorkAtClient = onlineMode
    }

    override fun onWorkAtClientChanged() {
        event.isWorkAtClient = !event.isWorkAtClient
        view?.setAddressContainerVisible(event.isWorkAtClient)
    }

    override fun clearEvent() {
        event = Event2()
        repositories.eventPrefsManager.putTempNewEvent(null)
        render()
    }

    override fun onDeleteClicked() {
        clearEvent()
    }

    override fun onDeleteDateClicked() {
        event.date = null
        view?.setDateText("")
    }

    override fun onDurationChanged(duration: Int) {
        event.duration = duration
        view?.setDuration(duration.toString())
    }

    override fun showGeocoder(geocoder: Geocoder) {
        this.geocoder = geocoder
    }

    /** The services picked on the services screen go on the event; an existing event is sent with them at once. */
    @Suppress("UNCHECKED_CAST")
    override fun onCategoriesChanged(skills: ArrayList<*>?) {
        val categories = skills as List<SkillCategory>? ?: return
        event.categories = categories
        val chosen = categories.flatMap { it.subSkills.orEmpty() }.filter { it.isAttached }
        event.skills = chosen.filter { it !is SalonSkills && !it.isSalonService }
        event.services = chosen - event.skills.orEmpty()
        updateSkillsList()
        if (event.id != 0) changeStatus(event.status)
    }

    override fun onPaymentSelected(paymentCard: PaymentAccount) {
        event.paymentAccountId = paymentCard.id
        event.paymentTypeId = paymentCard.typeId
        showPaymentMethod(paymentCard)
    }

    override fun updateField(value: String, enabled: Boolean) {
        if (enabled) event.comment = value
    }

    override fun onCalculatedPrice(enabled: String?, fromAmount: String?, toAmount: String?, price: String?) {
        price?.toDoubleOrNull()?.let { event.amount = it }
    }

    /**
     * Opens the date sheet on the free times of the master (or salon) for the chosen skills and services, from
     * the booking endpoint; the sheet takes (master, salon, masters, skills, services) in that order.
     */
    override fun changeDateTime() {
        val salon = providerSalonId
        val master = providerMasterId
        val masters = ArrayList(listOfNotNull(master?.takeIf { salon != null }))
        val skills = ArrayList(event.skills.orEmpty().map { it.id })
        val services = ArrayList(event.services.orEmpty().map { it.id })
        repositories.searchEvents(serviceIds = master.takeIf { salon == null }, branchIds = salon, month = java.time.LocalDate.now().toString(),
            dayId = masters, employeeIds = skills, extraIds = services, photoIds = listOf(event.id).filter { it != 0 })?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : ViewCallbackObserver<app.model.CalendarWorkTime>(resourceManager, view) {
                override fun onSuccess(t: app.model.CalendarWorkTime) {
                    view?.showDateTimePicker(eventDate, t, master.takeIf { salon == null }, salon, masters, skills, services)
                }
            })
    }

    /** A free time of the picked master (its index among her closest booking times) becomes the event's time. */
    override fun onTimeSlotSelected(timeSlot: SalonMaster?, duration: Int) {
        DateTimeUtils.parseDateTime(timeSlot?.closestBookingTime?.getOrNull(duration))?.let { changeStartTime(it) }
    }

    override fun onFeedbackResponse(res: Int) {
        checkServerStatus()
    }

    override fun showMenuOption(option: FQMenuOption) {
        when (option) {
            FQMenuOption.DELETE -> cancel()
            FQMenuOption.EDIT -> editSkills()
            else -> {}
        }
    }

    /** The rating dialog for this event, with the review held (id 0 when there is none yet). */
    override fun openFeedback() {
        val held = event.feedback
        view?.showEvaluateDialog(Feedback(held?.id ?: 0, event.id, text = held?.comments, rating = held?.rating?.toDouble() ?: 0.0))
    }

    override fun onEditReviewClicked() {
        openFeedback()
    }

    override fun openMasterProfile() {
        event.master?.let { view?.openPickerFor(it.id, false) }
    }

    override fun onClientClicked() {
        event.client?.let { view?.setPayment(it.id) }
    }

    override fun cancel() {
        view?.showCancellationDialog(userPrefsManager.isLoggedInUserMaster())
    }

    override fun onDecline() {
        cancel()
    }

    override fun onApprove() {
        approveEvent()
    }

    /** The cancel dialog's reason (its key and text) goes with the status change, cancelled by this side. */
    private var cancellation: Pair<String, String>? = null

    override fun onCancelEvent(reason: String, comment: String) {
        cancellation = reason to comment
        changeStatus(if (userPrefsManager.isLoggedInUserMaster() || userPrefsManager.isLoggedInUserAdmin()) EventStatus.CANCELLED_MASTER else EventStatus.CANCELLED_USER)
    }

    override fun retryRequest() {
        loadData()
    }

    private var openFeedbackOnLoad = false

    /** An existing event (by id) is loaded; otherwise the saved draft is shown, with the picked client. */
    override fun restoreFromArgs(mode: String?, selectedMaster: User?, newEvent: Boolean, fromFavorites: Boolean) {
        val id = mode?.toIntOrNull()
        if (id != null) {
            event.id = id
            openFeedbackOnLoad = newEvent
            loadData()
        } else {
            repositories.eventPrefsManager.getTempNewEvent()?.let { event = it }
            if (event.date == null) event.date = DateTimeUtils.formatServerDateTime(repositories.eventPrefsManager.getTempDate())
            selectedMaster?.let { event.client = it }
            render()
        }
        if (newEvent && id == null) openFeedback()
    }

    override fun onDeeplinkResult(eventId: String?, showFeedback: Boolean) {
        restoreFromArgs(eventId, null, showFeedback, false)
    }

    override fun onPaymentResult(code: Int, resultCode: Int) {
        checkServerStatus()
    }

    override fun pay() {
        showPaymentForCurrent()
    }

    /** Reloads the event from the server and shows it. */
    override fun loadData() {
        if (event.id == 0) return render()
        repositories.getEventById(event.id).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<Event2>(resourceManager, view) {
                override fun onSuccess(t: Event2) {
                    view?.setErrorPanelVisible(false)
                    applyLoadedEvent(t)
                    if (openFeedbackOnLoad) {
                        openFeedbackOnLoad = false
                        openFeedback()
                    }
                }

                override fun showError(error: String, ex: Throwable) {
                    view?.setErrorPanelVisible(true)
                }
            })
    }

    override fun onBonusClick() {
        view?.showPaymentByBonus(event.price ?: 0.0, bonusAmount, event.currencyId)
    }

    override fun subscribeToEvents() {
        ServiceProviderDetailsLoader(self).invoke()
    }

    /**
     * The Google Pay token is saved as a card (type 5); the accounts are then reloaded and the event
     * is created with the newest Google Pay one.
     */
    override fun applyPromoCode(promoCode: String) {
        val payments = repositories.paymentRepo
        payments.searchProfiles("Google Pay", true, promoCode, "", "", 5)
            .flatMap { payments.listProfileTags() }
            .map { accounts -> accounts.last { it.typeId == 5 } }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<PaymentAccount>(resourceManager, view) {
                override fun onSuccess(t: PaymentAccount) {
                    onPaymentSelected(t)
                    createEvent2()
                }
            })
    }

    /** The salon's masters free at the event's time for its skills and services (the screen's date, skills, services). */
    override fun editMaster() {
        view?.openZalriTix(salonId, event.date, ArrayList(event.skills.orEmpty().map { it.id }), ArrayList(event.services.orEmpty().map { it.id }))
    }

    override fun onDelayedAction(action: Int) {
        if (action == 0) loadData() else openFeedback()
    }

    /** A skill tapped in the list is taken off the event when it is on it, else put on it. */
    override fun addSkill(skill: Skill) {
        val skills = event.skills.orEmpty()
        event.skills = if (skills.any { it.id == skill.id }) skills.filter { it.id != skill.id } else skills + skill
        updateSkillsList()
    }
}

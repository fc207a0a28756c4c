/*
 * Gives the booking screens one RxJava entry point for events, payments, categories and searches,
 * built on GeocodingService. Most reads pick an endpoint from the login. Either the admin flag in
 * LoginPrefs or an AccountRole argument decides which endpoint is called and whether the salon id
 * or the user id is sent. Results pass through mappers such as EventMapper, EventsPageMapper,
 * MasterListWrapper and CategorySkillMerger before callers see them. Requests are subscribed on
 * the io scheduler, except in getSalonWithCategories, which sets no scheduler. Many of the getters
 * near the end hand out the same injected services under other names.
 */
package app.booking

import app.places.AlarmScheduler
import app.categories.CategoryRepositoryFacade
import app.categories.KeyManager
import app.result.Optional
import app.domain.event.Event2 as Event
import app.service.MediaService as ClientDataSource
import app.service.EventService as EventDataSource
import app.service.FavoriteService as NotificationIdSource
import app.service.ProfileService as PaymentDataSource
import app.service.MapService as SkillRepository
import app.service.AccountService as UserRepository
import app.domain.salon.SalonDetails
import app.functions.LambdaFunction
import app.payment.CountResponse
import app.payment.PaymentAccountInfo as PaymentInfo
import app.prefs.EventPrefs
import app.prefs.LoginPrefs
import app.repository.AuthRepository
import app.repository.BackgroundQueryTask as CategoriesQueryTask
import app.repository.EventRepositoryImpl
import app.repository.GeocodeRepository
import app.repository.NotificationIdRepository
import app.repository.PaymentRepository
import app.repository.SalonRepositoryImpl
import app.repository.SkillRepositoryImpl
import app.repository.UserRepositoryImpl
import app.rx.EventCallable
import app.rx.LambdaMapper
import app.skills.model.PivotedSkill
import app.skills.model.SalonSkills
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Three of the injected dependencies go to the GeocodingService constructor. The rest are kept in
 * the vals below, which have no initializer and get their values in the init block.
 */
class EventRepository @Inject constructor(
    authRepository: AuthRepository,
    eventRepositoryImpl: EventRepositoryImpl,
    userRepositoryImpl: UserRepositoryImpl,
    skillRepositoryImpl: SkillRepositoryImpl,
    skillsService: CategoryRepositoryFacade,
    paymentRepository: PaymentRepository,
    userPrefsManager: LoginPrefs,
    eventPrefsManager: EventPrefs,
    notificationIdRepository: NotificationIdRepository,
    salonRepositoryImpl: SalonRepositoryImpl,
    alarmScheduler: AlarmScheduler,
    geocodeRepository: GeocodeRepository,
    keyManager: KeyManager
) : GeocodingService(authRepository, geocodeRepository, keyManager) {
    /**
     * The event endpoints. eventStore, eventsRepository, repository and eventDao all return this
     * same object.
     */
    val eventsApi: EventDataSource

    // --- EventRepository: paginated event list (master or client endpoints, by role). ---
    val skillsRepo: UserRepository
    /**
     * Source of the category list that getSalonWithCategories and getSelectedCategoriesWithSkills
     * combine with other requests.
     */
    val categoryRepo: SkillRepository
    /**
     * getLatestPayment, observeReviews and fetchCount all end at its getProfileSummary;
     * getPaymentInfo uses its getPaymentInfo.
     */
    val paymentRepo: PaymentDataSource
    /**
     * Its admin flag and its logged-in salon and user ids decide which endpoint and which id each
     * role-dependent request uses.
     */
    val userPrefsManager: LoginPrefs
    val eventPrefsManager: EventPrefs
    val eventStatusApi: NotificationIdSource
    /**
     * Asked for clients by searchEvents when no user id but a salon id is given.
     */
    val salonRepo: ClientDataSource
    val keyManager2: AlarmScheduler

    fun getEventsByStatuses(search: String?, statuses: List<String>): Single<List<Event>> {
        val prefs = userPrefsManager
        // An admin login searches with the salon id through searchEventsByCategory. Any other
        // login searches with the user id through searchEventsByTags, sending the same statuses
        // and text.
        val workAtClient = prefs.isLoggedInUserAdmin()
        val api = eventsApi
        val v: Single<List<Event>> = (if (workAtClient) api.searchEventsByCategory(
            prefs.loggedInSalonId,
            statuses,
            search
        ) else api.searchEventsByTags(
            prefs.loggedInUserId,
            statuses,
            search
        )).subscribeOn(Schedulers.io())
        return v
    }

    // Reads the event locally and falls back to the remote request on error.
    fun getEvent(id: Int): Single<Event> {
        // fromCallable defers the read until subscription, and subscribeOn moves it onto io.
        val k: Single<Event> = Single.fromCallable(EventCallable(id, 4, this)).subscribeOn(Schedulers.io())
        // Any error from the callable switches to getEventById, so if the remote request also
        // fails, that error is what reaches the subscriber.
        return k.onErrorResumeNext(LambdaAdapter({ _: Throwable -> getEventById(id) }, 4))
    }

    /** The user's latest unpaid event payment (its id and charge status), which the payment screen charges. */
    fun getLatestPayment(): Single<app.payment.CountResponse> = paymentRepo.getProfileSummary().subscribeOn(Schedulers.io())

    fun getEventById(id: Int): Single<Event> {
        val prefs = userPrefsManager
        // Same split as getEventsByStatuses: admins read getEventDetail with the salon id, and
        // other logins read getEvent with the user id.
        val workAtClient = prefs.isLoggedInUserAdmin()
        val api = eventsApi
        val v: Single<Event> = (if (workAtClient) api.getEventDetail(
            prefs.loggedInSalonId,
            id
        ) else api.getEvent(
            prefs.loggedInUserId,
            id
        )).subscribeOn(Schedulers.io())
        // The fetched event passes through EventMapper, which is given this repository, before
        // reaching the caller.
        return v.map(LambdaMapper(EventMapper(this), 4))
    }

    fun searchEvents(
        userId: Int?,
        salonId: Int?,
        text: String?,
        clientIds: List<Int?>?,
        skillIds: ArrayList<Int?>?,
        masterIds: ArrayList<Int?>?,
        photoIds: List<Int?>?
    ): Single<*>? {
        // When both ids are set, userId wins. The master search then receives only the text, the
        // skill ids and the photo ids, while the salon search also sends the client and master
        // ids. With neither id set the method returns null instead of a Single, so callers must
        // check for it.
        return if (userId != null) skillsRepo.findMasters(userId, text, skillIds, photoIds).map(
            LambdaAdapter(MasterListWrapper, 3)
        ).subscribeOn(Schedulers.io())
        else if (salonId != null) salonRepo.findClients(salonId, text, clientIds, skillIds, masterIds, photoIds)
            .map(
                LambdaMapper(MasterListWrapper, 5)
            )
            .subscribeOn(Schedulers.io())
        else null
    }

    fun getPaymentInfo(): Single<PaymentInfo> {
        // paymentInfo hands out this same request under another name.
        val k: Single<PaymentInfo> = paymentRepo.getPaymentInfo().subscribeOn(Schedulers.io())
        return k
    }

    /** getPaymentInfo under the name the master profile reads. */
    fun paymentInfo(): Single<PaymentInfo> = getPaymentInfo()

    /** The count of the user's unpaid events, under the names the profile screens read. */
    fun observeReviews(): Single<CountResponse> = paymentRepo.getProfileSummary().subscribeOn(Schedulers.io())

    /**
     * fetchCount, observeReviews and getLatestPayment all resolve to paymentRepo.getProfileSummary
     * on io.
     */
    fun fetchCount(): Single<CountResponse> = observeReviews()

    fun getSalonWithCategories(): Single<Optional<SalonDetails>> {
        val k: Single<List<SkillCategory>> = categoryRepo.loadCategories()
        val q = CategoriesQueryTask(1, this)
        // zip emits only after both the category list and the salon from CategoriesQueryTask
        // succeed, and it fails if either one fails. SalonCategoryAssigner then fills
        // categoriesWithSkills only when the Optional holds a salon. No subscribeOn is set here,
        // so the callable runs on the subscribing thread.
        return Single.zip(k, Single.fromCallable(q).map { it as Optional<SalonDetails> }, BiFunctionAdapter(SalonCategoryAssigner.INSTANCE, 0))
    }

    fun getSelectedCategoriesWithSkills(
        id: Int,
        selectedCategories: List<SkillCategory>?
    ): Single<out List<SkillCategory>> {
        val k: Single<List<SkillCategory>> = categoryRepo.loadCategories()
        val e = skillsRepo
        val k1: Single<List<PivotedSkill>> = e.getSkills(id)
        val k3: Single<List<SalonSkills>> = e.getCustomSkills(id)
        val d1 = CategorySkillMerger(selectedCategories)
        // All three requests for the same id must succeed. CategorySkillMerger then maps the
        // skills onto the categories, appends a custom category when createCustomCategory returns
        // one, and finally applies selectedCategories to the combined list.
        val k4 = Single.zip(
            k,
            k1,
            k3,
            FunctionThreeSwitch(0, d1)
        ).subscribeOn(Schedulers.io())
        return k4
    }

    /**
     * Fetches a page of events through the endpoint that matches the account role.
     *
     * @param page page number
     */
    fun fetchEvents(
        page: Int,
        status: EventStatus,
        sort: String? = null,
        sortBy: String? = null,
        name: String? = null,
        date: String? = null,
        skillIds: HashSet<String>? = null,
        serviceIds: HashSet<String>? = null,
        id: Int? = null,
        rateFilter: Int? = null,
        role: AccountRole,
        radius: Int? = null,
        distance: Double? = null
    ): Single<*> {
        val prefs = userPrefsManager
        val k: Single<Event>
        // CLIENT calls searchEvents with the user id and without radius or distance. MASTER calls
        // searchEventsByDate with the user id plus radius and distance. Every other role calls
        // searchEventsFull with the salon id.
        k = when (role) {
            AccountRole.CLIENT -> eventsApi.searchEvents(
                prefs.loggedInUserId,
                page,
                status,
                sort,
                sortBy,
                name,
                date,
                skillIds,
                serviceIds,
                id,
                rateFilter
            )

            AccountRole.MASTER -> eventsApi.searchEventsByDate(
                prefs.loggedInUserId,
                page,
                status,
                sort,
                sortBy,
                name,
                date,
                skillIds,
                serviceIds,
                id,
                rateFilter,
                radius,
                distance
            )

            else -> eventsApi.searchEventsFull(
                prefs.loggedInSalonId,
                page,
                status,
                sort,
                sortBy,
                name,
                date,
                skillIds,
                serviceIds,
                id,
                rateFilter,
                radius,
                distance
            )
        }
        // The page goes through EventsPageMapper. The declared return type is Single<*>, so
        // callers must cast to whatever that mapper produces.
        return k
            .subscribeOn(Schedulers.io())
            .map(LambdaFunction(EventsPageMapper(this), 4))
    }

    /**
     * Sets an event's status on the endpoint of the side that holds it: the salon's, the master's,
     * or else the user's (PATCH .../events/{event_id} with status_id).
     */
    fun updateEventStatus(eventId: Int, status: EventStatus, accountRole: AccountRole): Single<Event> =
        updateEventStatus(eventId, status, accountRole, null, null)

    /**
     * Assigns each val declared above without an initializer, once, from the matching constructor
     * parameter.
     */
    init {
        eventsApi = eventRepositoryImpl
        skillsRepo = userRepositoryImpl
        categoryRepo = skillRepositoryImpl
        paymentRepo = paymentRepository
        this.userPrefsManager = userPrefsManager
        this.eventPrefsManager = eventPrefsManager
        eventStatusApi = notificationIdRepository
        salonRepo = salonRepositoryImpl
        keyManager2 = alarmScheduler
    }

    /** The categories with their skills, as the salon master loader reads them. */
    val categoryRepository: CategoryRepositoryFacade = skillsService

    /**
     * As [updateEventStatus], sending with the status the payment type and payment account chosen
     * for the event (payment_type_id, payment_account_id).
     */
    fun updateEventStatus(eventId: Int, status: EventStatus, accountRole: AccountRole, paymentTypeId: Int?, accountId: Int?): Single<Event> {
        val prefs = userPrefsManager
        val api = eventsApi
        // Reuses the search endpoints of fetchEvents. eventId fills the page slot, and
        // paymentTypeId and accountId fill the slots where fetchEvents passes id and rateFilter;
        // the remaining filters are null. Here the salon endpoint is chosen only for SALON_ADMIN,
        // and CLIENT or any other role falls to the user endpoint.
        val request: Single<Event> = when (accountRole) {
            AccountRole.SALON_ADMIN -> api.searchEventsFull(
                prefs.loggedInSalonId, eventId, status, null, null, null, null, null, null, paymentTypeId, accountId, null, null
            )
            AccountRole.MASTER -> api.searchEventsByDate(
                prefs.loggedInUserId, eventId, status, null, null, null, null, null, null, paymentTypeId, accountId, null, null
            )
            else -> api.searchEvents(prefs.loggedInUserId, eventId, status, null, null, null, null, null, null, paymentTypeId, accountId)
        }
        return request.subscribeOn(Schedulers.io())
    }

    /** The account store, under the name the events list reads it by. */
    val userRepository: UserRepository get() = skillsRepo

    /**
     * [searchEvents] as the time-slot screen calls it, by its own argument names: the master, the
     * salon, the day, then the id lists in the same places.
     */
    @Suppress("UNCHECKED_CAST")
    fun searchEvents(
        serviceIds: Int?, branchIds: Int?, month: String?, dayId: ArrayList<Int>?,
        employeeIds: ArrayList<Int>?, extraIds: ArrayList<Int>?, photoIds: List<Int?>?
    ): Single<app.model.CalendarWorkTime>? =
        searchEvents(serviceIds, branchIds, month, dayId as List<Int?>?, employeeIds as ArrayList<Int?>?, extraIds as ArrayList<Int?>?, photoIds)
            as Single<app.model.CalendarWorkTime>?

    /** The event service, under the names the event steps read. */
    val eventStore: EventDataSource get() = eventsApi
    /**
     * Same object as eventsApi, like eventStore above.
     */
    val eventsRepository: EventDataSource get() = eventsApi

    /** The event service, under the names the stored-event reads use. */
    val repository: EventDataSource get() = eventsApi
    /**
     * Also eventsApi; all four getters share one instance.
     */
    val eventDao: EventDataSource get() = eventsApi

    /** searchEvents with plain id lists; the result is the free time (CalendarWorkTime) of the master or salon. */
    @Suppress("UNCHECKED_CAST")
    fun searchEvents(
        userId: Int?, salonId: Int?, text: String?, clientIds: List<Int?>?, skillIds: List<Int>, masterIds: List<Int>,
        photoIds: List<Int?>?
    ): Single<app.model.CalendarWorkTime>? =
        searchEvents(userId, salonId, text, clientIds, ArrayList<Int?>(skillIds), ArrayList<Int?>(masterIds), photoIds)
            as Single<app.model.CalendarWorkTime>?
}

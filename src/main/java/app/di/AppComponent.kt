/*
 * Builds and holds every shared object of the app by hand. Prefs, HTTP clients, API services and
 * repositories are lazy properties, each built once on first read. `by lazy` in its default
 * synchronized mode builds each one only once, even when several threads read it first. The
 * network chain runs from default prefs to the token store, the authorized client and the
 * authorized API; a second client with no token store backs the login API. Repositories take one
 * or both APIs. Use case functions construct a new object on each call over those shared
 * instances. The many providers and accessors return the same instances under the names screens,
 * workers and Java callers read them by. Each Provider wraps a lazy property, so creating this
 * graph builds nothing until a provider's get() or an accessor is called.
 */
package app.di

import android.content.Context
import app.advert.data.AdvertRepository as DbManager
import app.advert.data.AdvertRepositoryImpl
import app.advert.data.MixedServiceFactory
import app.api.ApiConfig
import app.api.ApiServices
import app.api.AuthClientProvider
import app.api.BaseClientProvider
import app.api.ClientFactory
import app.api.TokenAuthenticator
import app.api.TokenStore
import app.api.UserSexInterceptorFactory
import app.booking.AlarmScheduler as EventAlarmScheduler
import app.booking.ChatInteractor
import app.booking.ChatSettingsUseCase
import app.booking.DataRepository
import app.booking.EventAlarmUseCase
import app.booking.EventListLoader
import app.booking.EventRepository
import app.booking.MasterScheduleUseCase
import app.booking.PaymentUseCase
import app.booking.ProfileLoader
import app.booking.ProfileRepository
import app.booking.RegisterUseCase
import app.booking.SalonCategoriesUseCase
import app.booking.SalonUseCase
import app.booking.SearchUseCase
import app.booking.SkillMergeTask
import app.booking.SkillsController
import app.booking.SkillsLoader
import app.booking.StatisticsUseCase
import app.booking.ui.ShareHelper
import app.categories.CategoryRepositoryFacade
import app.categories.KeyManager
import app.places.AlarmScheduler
import app.places.PlacesApiKeyProvider
import app.places.PlacesAutocompleteService
import app.prefs.AdvertPrefs
import app.prefs.ChatPrefs
import app.prefs.DefaultPrefs
import app.prefs.EventPrefs
import app.prefs.LoginPrefs
import app.prefs.MetroSyncPrefs
import app.prefs.SearchPrefs
import app.repository.AdvertRepository
import app.repository.ApiDelegate
import app.repository.AuthRepository
import app.repository.ChatRepository
import app.repository.CommentRepository
import app.repository.EventRepositoryImpl
import app.repository.GeocodeRepository
import app.repository.NotificationIdRepository
import app.repository.PaymentRepository
import app.repository.PortfolioRepository
import app.repository.ReviewRepository
import app.repository.SalonRepository
import app.repository.SalonRepositoryImpl
import app.repository.SearchRepositoryImpl
import app.repository.SkillRepositoryImpl
import app.repository.UserRepositoryImpl
import app.resources.ResourceProvider
import app.service.AccountService
import app.service.EventService
import app.service.MapService
import app.service.UserService
import app.strings.DateConverter
import com.selbenia.feelqueen.common.services.ConfirmEventAlarmReceiver
import com.selbenia.feelqueen.common.services.LocalNotificationsWorker
import com.selbenia.feelqueen.common.services.MyFireBaseMessagingService
import com.selbenia.feelqueen.common.services.RemindEventsAlarmsWorker
import com.selbenia.feelqueen.common.services.RestoreEventsAlarmsWorker
import com.selbenia.feelqueen.common.services.RestorePushTokenWorker
import interactors.EventsAlarmsInteractor
import interactors.NotificationsInteractor
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import navigation.Navigator
import notifications.NotificationHelper
import okhttp3.OkHttpClient
import javax.inject.Provider

/**
 * The application's object graph, written by hand. Prefs, API services and repositories are
 * app-wide singletons, each built on first use; use cases and presenters are built anew for every
 * caller. Many members hand out one of these instances under the name a screen reads it by.
 */
class AppComponent(
    val module: ApplicationModule,
    val apiConfig: ApiConfig,
    val notificationHelper: NotificationHelper,
    val dateConverter: DateConverter
) {

    /**
     * A getter, so the application is read from the module on every access rather than captured at
     * construction.
     */
    val context: Context get() = module.application

    /**
     * Defers reading the context until a factory calls get(), so the module is touched only when a
     * lazy value is first built.
     */
    private val contextProvider: Provider<Context> = Provider { context }

    // - Prefs
    private val loginPrefsInstance by lazy { LoginPrefs(context) }
    /**
     * Each prefs object is built over the application context on first read and then shared by
     * every repository, use case and provider below.
     */
    private val chatPrefsInstance by lazy { ChatPrefs(context) }
    private val searchPrefsInstance by lazy { SearchPrefs(context) }
    private val metroSyncPrefsInstance by lazy { MetroSyncPrefs(context) }
    private val defaultPrefsInstance by lazy { DefaultPrefs(context) }
    private val eventPrefsInstance by lazy { EventPrefs(context) }
    private val advertPrefsInstance by lazy { AdvertPrefs(context) }

    /**
     * Kind 1 is passed to the factory with the context provider. The result is cast, so a value of
     * another type would throw ClassCastException on the first read of resources.
     */
    private val resources: ResourceProvider by lazy {
        ModuleFactory(module, contextProvider, 1).get() as ResourceProvider
    }
    /**
     * The single key source that the data, salon, search, event, profile and master schedule use
     * cases all receive.
     */
    private val keyManager: KeyManager by lazy { PlacesApiKeyProvider(context) }

    // - Network
    /** Named "sp_token_storage": the tokens kept in the default prefs file. */
    private val tokenStore: TokenStore by lazy {
        // The default prefs are passed as a Provider, so they are built only when the factory asks
        // for them. The result is cast to TokenStore.
        ClientFactory(apiConfig, Provider { defaultPrefsInstance }, 1).get() as TokenStore
    }
    private val authorizedClient: OkHttpClient by lazy {
        // Reading this first builds the token store and, through its provider, the default prefs.
        // The user sex interceptor gets login prefs through a Provider, so those are read only
        // when it asks.
        AuthClientProvider(apiConfig, Provider { tokenStore }, contextProvider,
                UserSexInterceptorFactory(Provider { loginPrefsInstance })).get()
    }
    private val baseClient: OkHttpClient by lazy {
        // Same config, context and interceptor as the authorized client, but with no token store.
        BaseClientProvider(apiConfig, contextProvider, UserSexInterceptorFactory(Provider { loginPrefsInstance })).get()
    }
    /** Named "authorized": requests on behalf of the logged-in user. */
    private val authorizedApi: ApiServices by lazy {
        // Factory kind 0 over the authorized client. Every repository that holds authorizedApi
        // sends its requests through this client and so through the token store.
        ClientFactory(apiConfig, Provider { authorizedClient }, 0).get() as ApiServices
    }
    /** Named "login": requests made without a session (login, token refresh, geocoding). */
    private val loginApi: ApiServices by lazy {
        // Same factory and kind as authorizedApi; only the client differs, so these requests carry
        // nothing from the token store.
        ClientFactory(apiConfig, Provider { baseClient }, 0).get() as ApiServices
    }

    // - Storage and repositories
    private val dbManager: DbManager by lazy { AdvertRepositoryImpl(context) }
    private val authRepositoryInstance by lazy {
        // Built on loginApi, not authorizedApi, and holds every prefs object plus the token store.
        // Almost every use case takes this one instance, so state it keeps is seen by all of them.
        AuthRepository(loginApi, dbManager, loginPrefsInstance, chatPrefsInstance, searchPrefsInstance,
                metroSyncPrefsInstance, defaultPrefsInstance, eventPrefsInstance, tokenStore)
    }
    /**
     * Internal rather than private so ActivityComponent, in the same module, can hand this
     * instance to the edit profile presenter.
     */
    internal val userRepositoryImpl by lazy {
        UserRepositoryImpl(authorizedApi, dbManager, loginPrefsInstance, metroSyncPrefsInstance)
    }
    /**
     * Internal so the eventsRepository accessors can expose it; it holds event prefs alongside the
     * authorized API and the database.
     */
    internal val eventRepositoryImpl by lazy { EventRepositoryImpl(authorizedApi, dbManager, eventPrefsInstance) }
    /**
     * Two salon repository classes are built over the same API, database and login prefs;
     * different use cases take one, the other or both.
     */
    private val salonRepositoryImpl by lazy { SalonRepositoryImpl(authorizedApi, dbManager, loginPrefsInstance) }
    private val salonRepository by lazy { SalonRepository(authorizedApi, dbManager, loginPrefsInstance) }
    /**
     * Takes both APIs, so some of its calls can go out without the session.
     */
    private val skillRepository by lazy { SkillRepositoryImpl(loginApi, authorizedApi, dbManager) }
    private val searchRepository by lazy { SearchRepositoryImpl(authorizedApi, searchPrefsInstance) }
    private val reviewRepository by lazy { ReviewRepository(authorizedApi, dbManager) }
    private val commentRepository by lazy { CommentRepository(authorizedApi, dbManager) }
    private val chatRepository by lazy { ChatRepository(authorizedApi, dbManager, chatPrefsInstance) }
    private val portfolioRepository by lazy { PortfolioRepository(authorizedApi, dbManager) }
    private val paymentRepository by lazy { PaymentRepository(authorizedApi, loginPrefsInstance) }
    private val notificationIdRepository by lazy { NotificationIdRepository(dbManager) }
    private val advertRepositoryInstance by lazy { AdvertRepository(authorizedApi, dbManager, loginPrefsInstance) }
    /**
     * Stats requests go through this delegate over the authorized API only.
     */
    private val statsRepository by lazy { ApiDelegate(authorizedApi) }
    /**
     * Built on loginApi, so geocoding needs no session; most use cases that take a key manager
     * also take this repository.
     */
    private val geocodeRepository by lazy { GeocodeRepository(loginApi) }
    private val categoryRepository: CategoryRepositoryFacade by lazy {
        // Gets the skill repository as a MapService through a Provider, with factory kind 2. The
        // result is cast, so a value of another type throws on the first read.
        MixedServiceFactory(module, Provider<MapService> { skillRepository }, 2).get() as CategoryRepositoryFacade
    }
    /**
     * The app.places scheduler, built on the context. The app.booking class with the same name is
     * imported as EventAlarmScheduler and wraps this one.
     */
    private val alarmScheduler by lazy { AlarmScheduler(context) }

    // - Use cases, built anew for each caller
    internal fun dataRepository() = DataRepository(authRepositoryInstance, userRepositoryImpl, salonRepositoryImpl,
            categoryRepository, searchRepository, reviewRepository, skillRepository, loginPrefsInstance,
            metroSyncPrefsInstance, eventPrefsInstance, geocodeRepository, keyManager)

    /**
     * Each of these functions returns a new use case on every call. Only the repositories, prefs
     * and keys passed in are shared, so state a use case holds itself lasts only as long as its
     * caller keeps it.
     */
    internal fun salonUseCase() = SalonUseCase(authRepositoryInstance, userRepositoryImpl, reviewRepository,
            salonRepositoryImpl, salonRepository, portfolioRepository, skillRepository, categoryRepository,
            loginPrefsInstance, metroSyncPrefsInstance, eventPrefsInstance, geocodeRepository, keyManager)

    /**
     * Mixes the payment, user and event repositories with login prefs and the auth repository.
     */
    internal fun paymentUseCase() = PaymentUseCase(paymentRepository, userRepositoryImpl, eventRepositoryImpl,
            loginPrefsInstance, authRepositoryInstance)

    internal fun searchUseCase() = SearchUseCase(authRepositoryInstance, advertRepositoryInstance, skillRepository,
            categoryRepository, userRepositoryImpl, eventRepositoryImpl, geocodeRepository, keyManager,
            advertPrefsInstance, searchPrefsInstance)

    /**
     * Returns app.booking.EventRepository, which is built over EventRepositoryImpl. It takes the
     * alarm scheduler and notification ids, so it can reach both stored events and the alarms set
     * for them.
     */
    internal fun eventUseCase() = EventRepository(authRepositoryInstance, eventRepositoryImpl, userRepositoryImpl,
            skillRepository, categoryRepository, paymentRepository, loginPrefsInstance, eventPrefsInstance,
            notificationIdRepository, salonRepositoryImpl, alarmScheduler, geocodeRepository, keyManager)

    internal fun profileUseCase() = ProfileRepository(authRepositoryInstance, userRepositoryImpl, categoryRepository,
            skillRepository, salonRepository, notificationIdRepository, portfolioRepository, reviewRepository,
            loginPrefsInstance, salonRepositoryImpl, eventPrefsInstance, paymentRepository, metroSyncPrefsInstance,
            geocodeRepository, keyManager)

    internal fun masterScheduleUseCase() = MasterScheduleUseCase(authRepositoryInstance, userRepositoryImpl,
            salonRepositoryImpl, eventRepositoryImpl, eventPrefsInstance, geocodeRepository, keyManager)

    internal fun salonCategoriesUseCase() = SalonCategoriesUseCase(authRepositoryInstance, skillRepository,
            categoryRepository, eventPrefsInstance, userRepositoryImpl, salonRepositoryImpl)

    internal fun skillMergeTask() = SkillMergeTask(authRepositoryInstance, userRepositoryImpl, categoryRepository,
            salonRepositoryImpl, portfolioRepository, metroSyncPrefsInstance)

    internal fun registerUseCase() = RegisterUseCase(authRepositoryInstance, salonRepository, userRepositoryImpl,
            eventRepositoryImpl, notificationIdRepository, alarmScheduler, eventPrefsInstance, loginPrefsInstance)

    /**
     * Written fully qualified because the imported SalonRepositoryImpl is the repository class
     * from app.repository, which this use case receives as its third argument.
     */
    internal fun salonAccountUseCase() = app.booking.SalonRepositoryImpl(authRepositoryInstance, userRepositoryImpl,
            salonRepositoryImpl)

    internal fun skillsController() = SkillsController(authRepositoryInstance, categoryRepository, reviewRepository,
            userRepositoryImpl, loginPrefsInstance, metroSyncPrefsInstance, salonRepositoryImpl)

    internal fun chatInteractor() = ChatInteractor(authRepositoryInstance, chatRepository, userRepositoryImpl)

    internal fun chatSettingsUseCase() = ChatSettingsUseCase(authRepositoryInstance, commentRepository)

    internal fun eventListLoader() = EventListLoader(authRepositoryInstance, userRepositoryImpl, eventRepositoryImpl,
            salonRepositoryImpl, eventPrefsInstance, loginPrefsInstance)

    internal fun profileLoader() = ProfileLoader(authRepositoryInstance, userRepositoryImpl, salonRepositoryImpl)

    internal fun statisticsUseCase() = StatisticsUseCase(authRepositoryInstance, statsRepository, loginPrefsInstance)

    internal fun skillsLoader() = SkillsLoader(authRepositoryInstance, categoryRepository, skillRepository,
            searchRepository, userRepositoryImpl, metroSyncPrefsInstance)

    /**
     * Builds a new PlacesAutocompleteService over the context on every call, unlike the shared
     * services above.
     */
    internal fun eventAlarmUseCase() = EventAlarmUseCase(authRepositoryInstance, PlacesAutocompleteService(context))

    internal fun shareHelper() = ShareHelper(context)

    /**
     * Wraps the shared event repository, notification ids and alarm scheduler;
     * LocalNotificationsWorker gets a new one on each inject.
     */
    internal fun eventAlarmScheduler() = EventAlarmScheduler(eventRepositoryImpl, notificationIdRepository, alarmScheduler)

    internal fun eventsAlarmsInteractor() = EventsAlarmsInteractor(dbManager, notificationIdRepository, alarmScheduler)

    /**
     * Calls eventUseCase(), so every interactor built here holds its own new EventRepository over
     * the shared repositories.
     */
    internal fun notificationsInteractor() = NotificationsInteractor(authRepositoryInstance, eventUseCase(), chatRepository, notificationIdRepository)

    /**
     * These accessors return the shared lazy instances; ActivityComponent reads resources and
     * login prefs only through them.
     */
    internal fun resources(): ResourceProvider = resources

    internal fun loginPrefs(): LoginPrefs = loginPrefsInstance

    internal fun settingsPrefs(): MetroSyncPrefs = metroSyncPrefsInstance

    // - Providers, read by the screens under these names
    val loginPrefsProvider: Provider<LoginPrefs> = Provider { loginPrefsInstance }
    /**
     * All these fields hold the very same Provider object, so get() on any of them returns the one
     * shared LoginPrefs, whatever the name.
     */
    val userSharedPrefsProvider: Provider<LoginPrefs> = loginPrefsProvider
    val userPrefsProvider: Provider<LoginPrefs> = loginPrefsProvider
    val userPrefsManagerProvider: Provider<LoginPrefs> = loginPrefsProvider
    val prefsProvider: Provider<LoginPrefs> = loginPrefsProvider
    val preferencesProvider: Provider<LoginPrefs> = loginPrefsProvider
    val userPrefs: Provider<LoginPrefs> = loginPrefsProvider
    val loginPrefs: Provider<LoginPrefs> = loginPrefsProvider
    val prefs: Provider<LoginPrefs> = loginPrefsProvider
    val appPrefsManager: Provider<LoginPrefs> = loginPrefsProvider
    val navigator: Provider<LoginPrefs> = loginPrefsProvider
    val mKey: Provider<LoginPrefs> = loginPrefsProvider
    val billingRepository: Provider<LoginPrefs> = loginPrefsProvider

    /**
     * The three names below hold this same provider, backed by the single MetroSyncPrefs.
     */
    val appPrefsProvider: Provider<MetroSyncPrefs> = Provider { metroSyncPrefsInstance }
    val settingsPrefsManagerProvider: Provider<MetroSyncPrefs> = appPrefsProvider
    val settingsPrefs: Provider<MetroSyncPrefs> = appPrefsProvider
    val settingsRepository: Provider<MetroSyncPrefs> = appPrefsProvider

    /**
     * appModel and notificationsRepository share this provider, so all three yield the one
     * EventPrefs.
     */
    val eventPrefsManagerProvider: Provider<EventPrefs> = Provider { eventPrefsInstance }
    val appModel: Provider<EventPrefs> = eventPrefsManagerProvider
    val notificationsRepository: Provider<EventPrefs> = eventPrefsManagerProvider

    val searchPrefsManagerProvider: Provider<SearchPrefs> = Provider { searchPrefsInstance }
    /**
     * Each provider in this group wraps one lazy prefs object, so it builds that object on its
     * first get().
     */
    val networkStateProvider: Provider<SearchPrefs> = searchPrefsManagerProvider
    val tokenPrefsManagerProvider: Provider<DefaultPrefs> = Provider { defaultPrefsInstance }
    val chatPrefsManagerProvider: Provider<ChatPrefs> = Provider { chatPrefsInstance }
    val rxSchedulers: Provider<AdvertPrefs> = Provider { advertPrefsInstance }

    /**
     * Every name below holds this same provider of the single resource provider.
     */
    val resourceProvider: Provider<ResourceProvider> = Provider { resources }
    val resourceProviderProvider: Provider<ResourceProvider> = resourceProvider
    val resourceManagerProvider: Provider<ResourceProvider> = resourceProvider
    val resourceTranslatorProvider: Provider<ResourceProvider> = resourceProvider
    val resManagerProvider: Provider<ResourceProvider> = resourceProvider
    val resManager: Provider<ResourceProvider> = resourceProvider
    val dataManagerProvider: Provider<ResourceProvider> = resourceProvider
    val appSchedulersProvider: Provider<ResourceProvider> = resourceProvider
    val analyticsProvider: Provider<ResourceProvider> = resourceProvider
    val chatPrefsProvider: Provider<ResourceProvider> = resourceProvider
    val repositoryProvider: Provider<ResourceProvider> = resourceProvider
    val dependencyProvider: Provider<ResourceProvider> = resourceProvider
    val errorHandler: Provider<ResourceProvider> = resourceProvider
    val mListener: Provider<ResourceProvider> = resourceProvider

    val apiServiceProvider: Provider<ApiServices> = Provider { authorizedApi }
    /**
     * Shares apiServiceProvider and so yields the authorized API. apiService, on the next line,
     * holds the resource provider instead.
     */
    val networkUtilsProvider: Provider<ApiServices> = apiServiceProvider
    val apiService: Provider<ResourceProvider> = resourceProvider

    val dbManagerProvider: Provider<DbManager> = Provider { dbManager }
    /**
     * Always returns the Navigator object itself.
     */
    val routerProvider: Provider<Navigator> = Provider { Navigator }
    /**
     * Each get() returns the RxJava io scheduler.
     */
    val schedulerProvider: Provider<Scheduler> = Provider { Schedulers.io() }
    internal val userRepositoryProvider: Provider<UserRepositoryImpl> = Provider { userRepositoryImpl }
    /**
     * dbProvider holds this same provider, so both yield the shared category repository.
     */
    val schedulersProvider: Provider<CategoryRepositoryFacade> = Provider { categoryRepository }
    val dbProvider: Provider<CategoryRepositoryFacade> = schedulersProvider
    /**
     * Yields the shared key manager, the one built over the context.
     */
    val dateFormatterProvider: Provider<KeyManager> = Provider { keyManager }

    /** The token authenticator is injected through this. */
    val component: AppComponent get() = this

    /**
     * Plain accessors for the same shared login and MetroSync prefs.
     */
    fun provideUserPreferences(): LoginPrefs = loginPrefsInstance
    fun provideCommonPreferences(): MetroSyncPrefs = metroSyncPrefsInstance

    // - Repositories under the names the dashboard reads
    internal fun eventsRepository(): EventRepositoryImpl = eventRepositoryImpl
    /**
     * These accessors return the shared repositories themselves, not copies, so every caller works
     * on the same instance.
     */
    fun authRepository(): AuthRepository = authRepositoryInstance
    internal fun eventScheduleRepository(): UserRepositoryImpl = userRepositoryImpl
    fun preferencesRepository(): SkillRepositoryImpl = skillRepository
    fun accountRepository(): SalonRepositoryImpl = salonRepositoryImpl

    // - Repositories under the names the skills screen reads
    fun providesApi(): AuthRepository = authRepositoryInstance
    /**
     * Return the same instances as the dashboard accessors above, under other names.
     */
    fun providesSchedulers(): SkillRepositoryImpl = skillRepository
    internal fun app(): UserRepositoryImpl = userRepositoryImpl
    fun dismissHandle(): SalonRepositoryImpl = salonRepositoryImpl

    /** Workers and the messaging service are injected from the application graph itself. */
    fun servicesComponent(): AppComponent = this

    /**
     * The authenticator gets loginApi, whose client is built without the token store.
     */
    fun inject(target: TokenAuthenticator) {
        target.networkUtils = loginApi
    }

    fun inject(target: ConfirmEventAlarmReceiver) {
        // Gets only the shared login prefs.
        target.userSharedPrefsManager = loginPrefsInstance
    }

    fun inject(target: LocalNotificationsWorker) {
        // A new EventAlarmScheduler is built on each inject, over the shared event repository,
        // notification ids and alarm scheduler.
        target.interactor = eventAlarmScheduler()
        target.userSharedPrefsManager = loginPrefsInstance
    }

    fun inject(target: RemindEventsAlarmsWorker) {
        // Remind and restore workers each get their own new interactor over the shared database,
        // notification ids and alarm scheduler.
        target.interactor = eventsAlarmsInteractor()
    }

    fun inject(target: RestoreEventsAlarmsWorker) {
        target.interactor = eventsAlarmsInteractor()
    }

    fun inject(target: RestorePushTokenWorker) {
        // Each inject builds a new NotificationsInteractor, and with it a new event use case.
        target.interactor = notificationsInteractor()
        target.settingsPrefsManager = metroSyncPrefsInstance
    }

    fun inject(target: MyFireBaseMessagingService) {
        // Receives both shared prefs objects and its own new notifications interactor.
        target.settingsPrefsManager = metroSyncPrefsInstance
        target.userSharedPrefsManager = loginPrefsInstance
        target.interactor = notificationsInteractor()
    }

    /**
     * Static accessors for Java callers. Each reads a private lazy field of the given component,
     * so the first call builds it. Several return the same instance under different names, some
     * typed as one of the interfaces that instance implements.
     */
    companion object {
        @JvmStatic fun authRepository(component: AppComponent): AuthRepository = component.authRepositoryInstance
        @JvmStatic internal fun userRepository(component: AppComponent): UserRepositoryImpl = component.userRepositoryImpl
        @JvmStatic fun salonsRepository(component: AppComponent): SalonRepositoryImpl = component.salonRepositoryImpl
        @JvmStatic internal fun eventsRepository(component: AppComponent): EventRepositoryImpl = component.eventRepositoryImpl
        @JvmStatic fun servicesRepository(component: AppComponent): AuthRepository = component.authRepositoryInstance
        @JvmStatic internal fun scheduleRepository(component: AppComponent): UserRepositoryImpl = component.userRepositoryImpl
        @JvmStatic fun mastersRepository(component: AppComponent): SkillRepositoryImpl = component.skillRepository
        /**
         * Returns the auth repository typed as UserService, so a caller sees only that interface.
         */
        @JvmStatic fun advertRepository(component: AppComponent): UserService = component.authRepositoryInstance
        @JvmStatic fun skillsRepository(component: AppComponent): MapService = component.skillRepository
        /**
         * The user repository as AccountService and the event repository as EventService, each the
         * same shared instance the other accessors return.
         */
        @JvmStatic fun calendarRepository(component: AppComponent): AccountService = component.userRepositoryImpl
        @JvmStatic fun imageRepository(component: AppComponent): EventService = component.eventRepositoryImpl
        /**
         * Returns the geocode repository, which is built on loginApi.
         */
        @JvmStatic fun profileRepository(component: AppComponent): GeocodeRepository = component.geocodeRepository
        @JvmStatic fun requestManager(component: AppComponent): AuthRepository = component.authRepositoryInstance
        @JvmStatic fun authorizationPrefs(component: AppComponent): ChatRepository = component.chatRepository
        @JvmStatic internal fun schedulersFacade(component: AppComponent): UserRepositoryImpl = component.userRepositoryImpl
    }

    /** The advert service (the app's AdvertRepository), for the advert form that builds its use case itself. */
    val advertService: app.service.AdvertService get() = advertRepositoryInstance
}

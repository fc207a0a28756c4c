/*
 * Wires each activity screen from the application graph. Every member reads through to
 * AppComponent. Resources and login prefs come from its lazy app-wide instances, so all activities
 * share one of each. Use cases come from AppComponent's use case functions, which build a new
 * object on every call, so each presenter and each accessor call gets its own use case. Each
 * inject assigns the target's fields directly and builds a fresh presenter, so calling inject
 * twice on the same activity replaces its presenter with a new one. Nothing here caches or
 * releases what it hands out.
 */
package app.di

import app.base2.ResourcePresenter
import app.booking.DataRepository
import app.booking.EventRepository
import app.booking.MasterScheduleUseCase
import app.booking.PaymentUseCase
import app.booking.SalonCategoriesUseCase
import app.booking.SalonUseCase
import app.booking.SkillMergeTask
import app.chat.ChatPresenter
import app.click.CustomSkillPresenter
import app.deeplink.DeepLinkActivity
import app.deeplink.DeepLinkPresenter
import app.login.LoginPresenter
import app.mvp.PresenterContract
import app.mvp.view.BaseView
import app.panel.PanelContract
import app.panel.PanelPresenter
import app.panel.PanelView
import app.prefs.LoginPrefs
import app.presenter.ResPresenterImpl
import app.register.RegisterPresenter
import app.register.RegisterScreen
import app.register.RegisterView
import app.resources.ResourceProvider
import app.salon.skills.SkillsPanelPresenter
import app.schedule.ReportPresenterImpl
import app.skills.select.SelectSkillsPresenterImpl
import app.transactions.TransactionsPresenter
import app.transactions.TransactionsScreen
import app.transactions.TransactionsView
import app.userprofile.ProfilePresenterImpl
import com.selbenia.feelqueen.ui.activities.add_custom_skill.AddCustomSkillActivity
import com.selbenia.feelqueen.ui.activities.analytics.AnalyticsActivity
import com.selbenia.feelqueen.ui.activities.chat_messages.ChatMessagesActivity
import com.selbenia.feelqueen.ui.activities.client_payments.ClientPaymentsActivity
import com.selbenia.feelqueen.ui.activities.client_profile_edit.EditClientProfileActivity
import com.selbenia.feelqueen.ui.activities.event.EventDetailsActivity
import com.selbenia.feelqueen.ui.activities.login.LoginActivity
import com.selbenia.feelqueen.ui.activities.portfolio_new.NewPortfolioActivity
import com.selbenia.feelqueen.ui.activities.register_profile.RegisterProfileActivity
import com.selbenia.feelqueen.ui.activities.register_salon_portfolio.RegisterSalonPortfolioActivity
import com.selbenia.feelqueen.ui.activities.register_salon_skills.RegisterSalonSkillsActivity
import com.selbenia.feelqueen.ui.activities.register_salon_working_time.RegisterSalonWorkingTimeActivity
import com.selbenia.feelqueen.ui.activities.select_skills.SelectSkillsActivity
import com.selbenia.feelqueen.ui.activities.service_provider_categories.ServiceProviderCategoriesActivity
import com.selbenia.feelqueen.ui.activities.tutorial_events_schedule.TutorialEventsScheduleActivity
import com.selbenia.feelqueen.ui.activities.user_profile.ClientProfileActivity
import com.selbenia.feelqueen.ui.activities.user_profile.MasterProfileActivity
import com.selbenia.feelqueen.ui.activities.user_profile.SalonProfileActivity
import notifications.NotificationHelper
import profileedit.EditProfilePresenter
import tutorial.schedule.TutorialSchedulePresenterImpl
import app.salon.SalonPresenterImpl as PortfolioSalonPresenter
import feature.salon.SalonPresenterImpl as WorkingTimeSalonPresenter
import salon.SalonPresenterImpl as SkillsSalonPresenter

/**
 * The activities' graph: it hands out the application graph's instances and builds each screen's
 * presenter. It also serves as the report, generic and base activity component.
 */
class ActivityComponent(
    val appComponent: AppComponent,
    val notificationHelper: NotificationHelper
) {

    /** The login prefs provider lives on the application graph. */
    val prefsComponent: AppComponent get() = appComponent

    /**
     * A getter, not a stored field. Each read asks AppComponent, whose resources() returns one
     * lazily built instance, so this always yields the same object.
     */
    private val resources: ResourceProvider get() = appComponent.resources()
    /**
     * Also read through on every access; AppComponent returns its single lazy LoginPrefs, so every
     * screen injected here shares the same prefs object.
     */
    private val loginPrefs: LoginPrefs get() = appComponent.loginPrefs()

    /**
     * The next few members return the same shared objects under the names callers use; generic()
     * returns this graph itself rather than a new one.
     */
    fun resourceProvider(): ResourceProvider = resources
    fun provideLoginPrefs(): LoginPrefs = loginPrefs
    fun loginPrefs(): LoginPrefs = loginPrefs
    fun generic(): ActivityComponent = this
    /**
     * Builds a new SalonUseCase on every call, since salonUseCase() on the app graph constructs
     * one each time.
     */
    fun getEventBus(): SalonUseCase = appComponent.salonUseCase()

    // - Use cases under the names the screens read them by
    fun portfolioInteractor(): SkillMergeTask = appComponent.skillMergeTask()
    /**
     * These accessors hand out only five use case types under many names. Every call builds a
     * fresh instance, so two calls, even through the same name, never return the same object.
     */
    fun userRepository(): SkillMergeTask = appComponent.skillMergeTask()
    fun userData(): EventRepository = appComponent.eventUseCase()
    fun sharedPreferences(): PaymentUseCase = appComponent.paymentUseCase()
    fun salonEmployeesInteractor(): SalonUseCase = appComponent.salonUseCase()
    /**
     * Declared as a property, but the getter runs on every read, so each read of service builds a
     * new SalonUseCase.
     */
    val service: SalonUseCase get() = appComponent.salonUseCase()
    fun provideContext(): SalonUseCase = appComponent.salonUseCase()
    fun messageHandler(): SalonUseCase = appComponent.salonUseCase()
    fun interactor(): DataRepository = appComponent.dataRepository()
    fun skillsRepository(): SalonCategoriesUseCase = appComponent.salonCategoriesUseCase()
    fun router(): SalonCategoriesUseCase = appComponent.salonCategoriesUseCase()
    fun errorHandler(): EventRepository = appComponent.eventUseCase()
    fun financesInteractor(): PaymentUseCase = appComponent.paymentUseCase()
    fun apiService(): PaymentUseCase = appComponent.paymentUseCase()
    fun workingTimeRepository(): SalonCategoriesUseCase = appComponent.salonCategoriesUseCase()

    // - Presenters
    fun getTransactionsPresenter(): TransactionsView<TransactionsScreen> =
            TransactionsPresenter(appComponent.paymentUseCase(), resources, loginPrefs)

    /**
     * Written fully qualified because the imported ResourcePresenter from app.base2 is a different
     * class; that one serves the three profile screens below.
     */
    fun getSkillEditPresenter(): PresenterContract<BaseView> = app.mvp.ResourcePresenter(appComponent.profileUseCase(), resources)

    /** The presenter is typed over a nullable screen; the screen it is handed is never null. */
    @Suppress("UNCHECKED_CAST")
    fun getRegisterPresenter(): RegisterView<RegisterScreen> =
            RegisterPresenter<RegisterScreen>(appComponent.salonAccountUseCase(), resources) as RegisterView<RegisterScreen>

    /**
     * Gets a new PaymentUseCase plus the shared resources and login prefs; each call returns a new
     * presenter.
     */
    fun getPaymentPanelPresenter(): PanelContract<PanelView> = PanelPresenter(appComponent.paymentUseCase(), resources, loginPrefs)

    // - Injection
    fun inject(target: AddCustomSkillActivity) {
        // Each inject sets userPrefs first, then builds the presenter with a freshly made use case
        // from the app graph.
        target.userPrefs = loginPrefs
        target.presenter = CustomSkillPresenter(appComponent.salonCategoriesUseCase(), resources, loginPrefs)
    }

    fun inject(target: RegisterProfileActivity) {
        target.userPrefs = loginPrefs
        target.presenter = ProfilePresenterImpl(appComponent.profileUseCase(), resources)
    }

    fun inject(target: EditClientProfileActivity) {
        target.userPrefs = loginPrefs
        // Gets the app-wide UserRepositoryImpl itself, not a use case built per call, so this
        // presenter shares that repository with every other user of it.
        target.presenter = EditProfilePresenter(appComponent.userRepositoryImpl, resources, loginPrefs)
        // Receives the same LoginPrefs object as userPrefs above.
        target.userPrefsManager = loginPrefs
    }

    fun inject(target: RegisterSalonSkillsActivity) {
        target.userPrefs = loginPrefs
        // Three screens use presenters that are all named SalonPresenterImpl; the import aliases
        // tell them apart. This one takes the categories use case, the working time one takes the
        // master schedule use case, and the portfolio one takes the skill merge task.
        target.presenter = SkillsSalonPresenter(appComponent.salonCategoriesUseCase(), resources)
    }

    fun inject(target: RegisterSalonWorkingTimeActivity) {
        target.userPrefs = loginPrefs
        target.presenter = WorkingTimeSalonPresenter(appComponent.masterScheduleUseCase(), resources)
    }

    fun inject(target: RegisterSalonPortfolioActivity) {
        target.userPrefs = loginPrefs
        target.presenter = PortfolioSalonPresenter(appComponent.skillMergeTask(), resources)
    }

    fun inject(target: SelectSkillsActivity) {
        target.userPrefs = loginPrefs
        target.presenter = SelectSkillsPresenterImpl(appComponent.dataRepository(), resources)
    }

    fun inject(target: ClientPaymentsActivity) {
        target.userPrefs = loginPrefs
        target.presenter = ResPresenterImpl(appComponent.profileUseCase(), resources)
    }

    fun inject(target: TutorialEventsScheduleActivity) {
        target.userPrefs = loginPrefs
        // Besides login prefs, this presenter takes the app-wide MetroSyncPrefs through
        // settingsPrefs().
        target.presenter = TutorialSchedulePresenterImpl(appComponent.skillsLoader(), resources,
                appComponent.settingsPrefs(), loginPrefs)
    }

    fun inject(target: MasterProfileActivity) {
        target.userPrefs = loginPrefs
        // The master, salon and client profile screens use the same presenter class, each with its
        // own new ProfileRepository.
        target.presenter = ResourcePresenter<BaseView>(appComponent.profileUseCase(), resources)
    }

    fun inject(target: SalonProfileActivity) {
        target.userPrefs = loginPrefs
        target.presenter = ResourcePresenter<BaseView>(appComponent.profileUseCase(), resources)
    }

    fun inject(target: ClientProfileActivity) {
        target.userPrefs = loginPrefs
        target.presenter = ResourcePresenter<BaseView>(appComponent.profileUseCase(), resources)
    }

    fun inject(target: AnalyticsActivity) {
        target.userPrefs = loginPrefs
        // Takes the statistics use case, which the app graph builds on the stats repository backed
        // by the authorized API.
        target.presenter = ReportPresenterImpl(appComponent.statisticsUseCase(), resources, loginPrefs)
    }

    fun inject(target: DeepLinkActivity) {
        target.userPrefs = loginPrefs
        target.presenter = DeepLinkPresenter(appComponent.profileUseCase(), resources)
    }

    fun inject(target: ChatMessagesActivity) {
        target.userPrefs = loginPrefs
        // Both the chat interactor and the share helper are built new for this presenter.
        target.presenter = ChatPresenter(appComponent.chatInteractor(), appComponent.shareHelper(), resources)
    }

    fun inject(target: LoginActivity) {
        target.userPrefs = loginPrefs
        // Unlike the other presenters here, this one takes the login prefs before the resources.
        target.presenter = LoginPresenter(appComponent.skillsController(), loginPrefs, resources)
    }

    fun inject(target: ServiceProviderCategoriesActivity) {
        target.userPrefs = loginPrefs
        target.presenter = SkillsPanelPresenter(appComponent.salonCategoriesUseCase(), resources, loginPrefs)
    }

    // These screens' presenter contracts have no implementation yet; only the base prefs are filled.
    fun inject(target: EventDetailsActivity) {
        target.userPrefs = loginPrefs
        // Named fully qualified, so no import brings its package into this file; it gets a new
        // event use case plus resources and login prefs.
        target.presenter = app.event2.EventEditPresenter(appComponent.eventUseCase(), resources, loginPrefs)
    }

    fun inject(target: NewPortfolioActivity) {
        target.userPrefs = loginPrefs
        // Also fully qualified; it takes a new profile use case with resources and login prefs.
        target.presenter = portfolio.edit.PortfolioPresenterImpl(appComponent.profileUseCase(), resources, loginPrefs)
    }

}

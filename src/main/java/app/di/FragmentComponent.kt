/*
 * Builds each screen's presenter from the application graph and hands out the graph's instances
 * under the several names that screens and dialogs read them by. Every inject overload creates a
 * new presenter on each call and writes it into the target's fields, and for most screens the
 * signed-in user's prefs too. Calling inject again therefore replaces what an earlier call set.
 * Resources and prefs are not cached here; each use goes back to appComponent.
 */
package app.di

import advertlist.AdvertListFragment
import advertlist.AdvertListPresenter2
import app.booking.DataRepository
import app.booking.EventRepository
import app.booking.MasterScheduleUseCase
import app.booking.PaymentUseCase
import app.booking.ProfileRepository
import app.calendar2.CalendarFragment
import app.calendar2.CalendarPresenter2
import app.dialogs.BaseDialogFragment
import app.feedback.evaluate.EvaluateEventFragment
import app.feedback.evaluate.EvaluateEventPresenterImpl
import app.fragments.SearchFragment
import app.map.SearchMapPresenter
import app.panels.MasterProfileFragment
import app.profile.SalonProfileFragment
import app.profile.ProfilePresenter as SalonProfilePresenter
import app.panels.MasterProfilePresenter
import app.payment5.NorriVexInfoFragment
import app.payment5.PaymentPresenter2
import app.payments.PaymentsFragment
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.salon.invitation.SalonInvitationFragment
import app.salon.invitation.SalonInvitationPresenterImpl
import app.salon.payments.SalonPaymentsFragment
import app.workingtime.WorkingTimeFragment
import app.workingtime.WorkingTimePresenter2
import booking.EditMasterWorkingTimeFragment
import chat.ChatListFragment
import chat.ChatSearchPresenter
import clientprofile.ClientProfileFragment
import clientprofile.ProfilePresenter
import filter.FilterFragment
import filter.FilterPresenterImpl
import norrivex.NorriVexFragment
import notifications.NotificationHelper
import payment.accounts.PaymentAccountsFragment
import payment.accounts.PaymentAccountsPresenterImpl
import payment.accounts.PaymentAccountsView
import portfolio.ui.PortfolioGridPresenter
import portfolio.ui.PortfolioGridView
import portfolio.ui.PortfolioPresenter
import search2.CitySearchFragment
import timeslot.SelectDateTimeFragment
import timeslot.TimeSlotPresenter
import transactiondetails.TransactionDetailsFragment
import transactiondetails.TransactionPresenter
import ui.search.SearchFilterFragment
import ui.search.SearchPresenter as SearchFilterPresenterImpl
import app.payments.PaymentsPresenterImpl as SalonSummaryPresenter
import app.salon.payments.PaymentsPresenterImpl as SalonPaymentsPresenter
import norrivex.PaymentsPresenterImpl as MasterPaymentsPresenter
import search2.SearchPresenterImpl as CitySearchPresenter
import feature.search.SearchFragment as UserSearchFragment
import feature.search.SearchPresenterImpl as UserSearchPresenter

/**
 * The fragments' and dialogs' graph: it hands out the application graph's instances and builds
 * each screen's presenter.
 */
class FragmentComponent(
    val appComponent: AppComponent,
    val notificationHelper: NotificationHelper
) {

    /**
     * Read through appComponent on every access rather than stored, so this class keeps only the
     * graph and the notification helper as state.
     */
    private val resources: ResourceProvider get() = appComponent.resources()
    private val loginPrefs: LoginPrefs get() = appComponent.loginPrefs()

    /**
     * Returns the same object as the appComponent property; the getter exists only for callers
     * that read it as a method.
     */
    fun appComponent(): AppComponent = appComponent

    /** The application graph, read under this name by the dialogs. */
    val component: AppComponent get() = appComponent

    /**
     * These four aliases forward to resources or loginPrefs; the names differ only for the callers
     * that read them.
     */
    val resourceProvider: ResourceProvider get() = resources
    val locationUseCase: ResourceProvider get() = resources
    val userPreferences: LoginPrefs get() = loginPrefs
    val userPrefsManager: LoginPrefs get() = loginPrefs

    // - Use cases under the names the screens read them by
    fun fragment(): DataRepository = appComponent.dataRepository()
    /**
     * Several names map to one app-graph call. appRepository and fragment both give
     * dataRepository, authInteractor and profileUseCase both give profileUseCase, and the three
     * payment names give paymentUseCase.
     */
    fun appRepository(): DataRepository = appComponent.dataRepository()
    fun eventsInteractor(): EventRepository = appComponent.eventUseCase()
    fun authInteractor(): ProfileRepository = appComponent.profileUseCase()
    fun profileUseCase(): ProfileRepository = appComponent.profileUseCase()
    fun paymentUseCase(): PaymentUseCase = appComponent.paymentUseCase()
    fun referralRepository(): PaymentUseCase = appComponent.paymentUseCase()
    fun dataSourceFactory(): PaymentUseCase = appComponent.paymentUseCase()
    /**
     * A getter, so appComponent.masterScheduleUseCase() is called on every read.
     */
    val repository: MasterScheduleUseCase get() = appComponent.masterScheduleUseCase()

    /**
     * Builds a new PortfolioGridPresenter on every read, so two reads give two separate presenters
     * that share no state.
     */
    val portfolioPresenter: PortfolioPresenter<PortfolioGridView>
        get() = PortfolioGridPresenter(appComponent.skillMergeTask(), resources, loginPrefs)

    // - Injection
    fun inject(target: BaseDialogFragment) {
        // Dialogs get only the prefs; no presenter is built for them.
        target.userSharedPrefs = loginPrefs
    }

    fun inject(target: CalendarFragment) {
        target.presenter = CalendarPresenter2(appComponent.eventListLoader(), resources, appComponent.settingsPrefs(), loginPrefs)
    }

    fun inject(target: SalonPaymentsFragment) {
        // The salon payments presenter takes both the salon use case and the payment use case.
        target.presenter = SalonPaymentsPresenter(appComponent.salonUseCase(), appComponent.paymentUseCase(), resources, loginPrefs)
    }

    fun inject(target: SalonProfileFragment) {
        // appComponent.shareHelper() is called once for each of two constructor parameters.
        target.presenter = SalonProfilePresenter(appComponent.salonUseCase(), resources, appComponent.shareHelper(),
                appComponent.shareHelper(), loginPrefs)
    }

    fun inject(target: MasterProfileFragment) {
        target.presenter = MasterProfilePresenter(appComponent.profileUseCase(), appComponent.eventUseCase(),
                appComponent.salonUseCase(), resources, appComponent.shareHelper(), appComponent.shareHelper(), loginPrefs)
        // The fragment also gets the prefs directly, after its presenter is set.
        target.userPrefsManager = loginPrefs
    }

    fun inject(target: PaymentsFragment) {
        // Unlike the other presenters, this one also takes the application graph's context.
        target.presenter = SalonSummaryPresenter(appComponent.salonUseCase(), resources, appComponent.context, loginPrefs)
    }

    fun inject(target: WorkingTimeFragment) {
        target.presenter = WorkingTimePresenter2(appComponent.masterScheduleUseCase(), resources, loginPrefs)
    }

    fun inject(target: AdvertListFragment) {
        // Here the prefs are set before the presenter is built, the reverse of the order in the
        // client profile injection.
        target.userPrefsManager = loginPrefs
        target.presenter = AdvertListPresenter2(appComponent.searchUseCase(), resources, loginPrefs)
    }

    fun inject(target: ClientProfileFragment) {
        target.presenter = ProfilePresenter(appComponent.profileUseCase(), appComponent.eventUseCase(), resources, loginPrefs)
        target.userPrefsManager = loginPrefs
    }

    fun inject(target: PaymentAccountsFragment) {
        // The view type is given explicitly because the presenter class is generic over its view.
        target.presenter = PaymentAccountsPresenterImpl<PaymentAccountsView>(loginPrefs, appComponent.eventUseCase(), appComponent.paymentUseCase(), resources)
    }

    fun inject(target: NorriVexFragment) {
        target.presenter = MasterPaymentsPresenter(appComponent.paymentUseCase(), resources, loginPrefs)
    }

    fun inject(target: SelectDateTimeFragment) {
        target.userSharedPrefs = loginPrefs
        // The prefs go only to the fragment; TimeSlotPresenter is built with the event use case
        // and resources alone.
        target.presenter = TimeSlotPresenter(appComponent.eventUseCase(), resources)
    }

    fun inject(target: SearchFilterFragment) {
        target.presenter = SearchFilterPresenterImpl(appComponent.dataRepository(), resources, loginPrefs)
    }

    fun inject(target: EvaluateEventFragment) {
        target.userSharedPrefs = loginPrefs
        target.presenter = EvaluateEventPresenterImpl(appComponent.chatSettingsUseCase(), resources)
    }

    fun inject(target: TransactionDetailsFragment) {
        target.userSharedPrefs = loginPrefs
        target.presenter = TransactionPresenter(appComponent.paymentUseCase(), resources, loginPrefs)
    }

    fun inject(target: FilterFragment) {
        target.userSharedPrefs = loginPrefs
        target.presenter = FilterPresenterImpl(appComponent.searchUseCase(), resources)
    }

    fun inject(target: SalonInvitationFragment) {
        target.userSharedPrefs = loginPrefs
        target.presenter = SalonInvitationPresenterImpl(appComponent.profileLoader(), resources)
    }

    fun inject(target: CitySearchFragment) {
        target.userSharedPrefs = loginPrefs
        target.presenter = CitySearchPresenter(appComponent.eventAlarmUseCase(), resources)
    }

    /**
     * Internal, so only code in the same module can inject the chat list.
     */
    internal fun inject(target: ChatListFragment) {
        target.userSharedPrefs = loginPrefs
        target.presenter = ChatSearchPresenter(appComponent.chatInteractor(), resources)
    }

    fun inject(target: UserSearchFragment) {
        target.userSharedPrefs = loginPrefs
        target.presenter = UserSearchPresenter(appComponent.registerUseCase(), resources)
    }

    // EditMasterWorkingTimeFragment's presenter has no implementation of its contract yet; nothing is filled.
    fun inject(target: NorriVexInfoFragment) {
        // Built from the payment use case, resources and prefs, the same three arguments that the
        // transaction and master payments presenters take.
        target.presenter = PaymentPresenter2(appComponent.paymentUseCase(), resources, loginPrefs)
    }

    /**
     * Assigns nothing, so the fragment's fields keep whatever values they already have.
     */
    fun inject(target: EditMasterWorkingTimeFragment) {}

    fun inject(target: SearchFragment) {
        target.userSharedPrefs = loginPrefs
        // The presenter class is written in full because the other imported SearchPresenterImpl
        // classes are renamed by alias.
        target.presenter = app.fragments.SearchPresenterImpl(appComponent.dataRepository(), resources)
    }

    /**
     * The map screen's fragment is written in full because the simple name SearchFragment is
     * already bound to app.fragments.SearchFragment by import.
     */
    fun inject(target: app.map.SearchFragment) {
        // rxSchedulers.get() is called at injection time, and its result is passed as the
        // presenter's last argument.
        target.presenter = SearchMapPresenter(appComponent.dataRepository(), resources, loginPrefs, appComponent.rxSchedulers.get())
    }
}

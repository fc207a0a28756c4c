package start

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import app.di.AppComponent
import app.domain.location.LocationAddress
import app.domain.master.Profile
import app.payment.PaymentType
import backend.BackendServer
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.messaging.RemoteMessage
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import com.selbenia.feelqueen.common.services.MyFireBaseMessagingService
import com.selbenia.feelqueen.ui.activities.launch.LaunchActivity
import com.selbenia.feelqueen.ui.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import app.home.DashboardFragment
import io.reactivex.schedulers.Schedulers
import com.selbenia.feelqueen.ui.dialogs.options.FQMenuOption
import com.selbenia.feelqueen.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.menuoptions.MenuOptionsFragment
import app.menuoptions.MenuOption
import androidx.fragment.app.FragmentManager
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selbenia.feelqueen.ui.activities.favorites.FavoritesActivity
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.register.AccountRole

/**
 * The backend stand-in that a test class starts on 127.0.0.1 (the base-URL settings point the app at it),
 * and users logged in on it as the login and registration screens leave them.
 */
class TestBackend {
    val server = BackendServer()

    /** For @BeforeClass. */
    fun start() {
        server.start(0)
        server.setSystemProperties()
    }

    /** For @AfterClass. */
    fun stop() = server.stop()

    /** For @Before: work the app sends to Rx's io scheduler runs in place, so its effect is there when a call returns. */
    fun runBackgroundWorkInPlace() = RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }

    /**
     * Logs [phone] in by its SMS code, as the login screen does, and stores the account; with [first] given, the
     * account is registered under [first] [last] first (a master when [master]). Returns the user id.
     */
    fun logIn(phone: String, first: String? = null, last: String = "", master: Boolean = false): Int {
        val component = FQApplication.appComponent
        val auth = AppComponent.authRepository(component)
        val users = AppComponent.userRepository(component)
        val sent = auth.register(phone, "device-uuid").blockingGet()
        auth.updateUser(auth.login(phone, server.lastSmsCode(phone)).blockingGet())
        if (first != null) {
            val account = users.getAccountSummary(sent.userId).blockingGet()
            account.firstName = first
            account.lastName = last
            account.setIsMaster(if (master) 1 else 0)
            account.inviteCode = null
            users.registerUser(account).blockingGet()
        }
        users.saveAccount(users.getAccountSummary(sent.userId).blockingGet())
        return sent.userId
    }

    /** Adds a service of [master]'s own (Manicure, 1500 for 60 minutes) as the services screen does; returns its id. */
    fun addService(master: Int): Int = AppComponent.mastersRepository(FQApplication.appComponent)
        .findMapPlaceByName(master, "Manicure", "Classic manicure", null, 1500.0, 60).blockingGet().id

    /**
     * Books [service] of [master] for [client] at [date] ("yyyy-MM-dd HH:mm:ss"), paid by [payment], as the booking
     * screen does (EventRepositoryImpl.createEvent) for the user logged in now; returns the event's id.
     */
    fun book(master: Int, client: Int, service: Int, date: String, payment: PaymentType = PaymentType.CASH): Int =
        AppComponent.eventsRepository(FQApplication.appComponent).createEvent(master, null, client, null, date, null,
            LatLng(0.0, 0.0), false, null, null, null, null, date, payment, null, null, null, setOf(service.toString()))
            .blockingGet().id

    /**
     * Olga, a master in Moscow, Vera, a master in Dubai, and Irina's Rose Salon in Moscow; then Anna, a client whose
     * search city is Moscow, is logged in. Phones are [phonePrefix] followed by 01 to 04. Returns (Olga's id, the
     * salon's id).
     */
    fun mastersAndASalonInTwoCities(phonePrefix: String): Pair<Int, Int> {
        val component = FQApplication.appComponent
        fun address(city: String, lat: String, lng: String) = LocationAddress().apply {
            this.city = city
            this.address = "Main street 1"
            this.lat = lat
            this.lng = lng
        }
        val olga = logIn(phonePrefix + "01", "Olga", "Master", master = true)
        AppComponent.userRepository(component).verifyAccountAddress(address("Moscow", "55.76", "37.60")).blockingGet()
        logIn(phonePrefix + "02", "Vera", "Far", master = true)
        AppComponent.userRepository(component).verifyAccountAddress(address("Dubai", "25.20", "55.27")).blockingGet()
        logIn(phonePrefix + "03", "Irina", "Admin")
        val salon = component.salonUseCase().salonRepository.createSalon("Rose Salon", phonePrefix.removePrefix("+") + "03")
            .blockingGet().id
        AppComponent.salonsRepository(component).createSalonLocation(salon, address("Moscow", "55.75", "37.61")).blockingGet()
        logIn(phonePrefix + "04", "Anna", "Client")
        component.dataRepository().settingsService.saveCity("Moscow")
        return olga to salon
    }

    /**
     * Gives Olga of [mastersAndASalonInTwoCities] (phones [phonePrefix] 01 to 04) what a working master has: Moscow's
     * first metro station by her address, her own service and Anna's review of a completed visit; Anna is logged in
     * again.
     */
    fun olgaWithMetroServiceAndReview(phonePrefix: String) {
        val component = FQApplication.appComponent
        val olga = logIn(phonePrefix + "01")
        val station = component.apiServiceProvider.get().metro().getMetroStations("Moscow").blockingGet().first().stations!!.first()
        AppComponent.userRepository(component).verifyAccountAddress(LocationAddress().apply { metroStationId = station.id }).blockingGet()
        reviewedVisit(phonePrefix + "01", phonePrefix + "04", addService(olga), "2027-01-22 10:00:00", 5, "Lovely nails")
    }

    /**
     * The client of [clientPhone] books [service] of the master of [masterPhone] at [date], the master approves and
     * completes the visit, and the client reviews it with [rating] and [text] as the event screen does; she stays
     * logged in.
     */
    fun reviewedVisit(masterPhone: String, clientPhone: String, service: Int, date: String, rating: Int, text: String) {
        val component = FQApplication.appComponent
        val event = book(logIn(masterPhone), logIn(clientPhone), service, date)
        logIn(masterPhone)
        for (status in listOf(EventStatus.APPROVED, EventStatus.COMPLETED))
            component.eventUseCase().updateEventStatus(event, status, AccountRole.MASTER).blockingGet()
        logIn(clientPhone)
        component.chatSettingsUseCase().settingsRepository.getChatHistory(event, rating, text).blockingGet()
    }

    /** Hands [userId]'s last push from the stand-in to the app's messaging service, as Firebase would; returns the notification it shows. */
    fun deliverLastPush(userId: Int): Notification {
        val push = Bundle().apply { server.pushes(userId).last().forEach { (k, v) -> putString(k, v) } }
        Robolectric.setupService(MyFireBaseMessagingService::class.java).onMessageReceived(RemoteMessage(push))
        shadowOf(Looper.getMainLooper()).idle()
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return shadowOf(manager).allNotifications.single()
    }

    /** Picks [option] on the options sheet the user opened in [fragments], as the user taps it; returns the sheet. */
    fun pickOption(fragments: FragmentManager, option: FQMenuOption): MenuOptionsFragment {
        val menu = fragments.findFragmentByTag("options_bottom_sheet") as MenuOptionsFragment
        @Suppress("UNCHECKED_CAST")
        val options = menu.requireArguments().getSerializable("option_list") as ArrayList<MenuOption>
        menu.listener!!.onOptionSelected(options.first { it.menuOption == option })
        return menu
    }

    /**
     * On [main] the user opens the Profile tab (its fragment tagged [tag]) and its options menu, and picks [option];
     * screens started before are dropped, so the next one started is the option's.
     */
    fun pickProfileOption(main: MainActivity, tag: String, option: FQMenuOption) {
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_profile
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val profile = main.supportFragmentManager.findFragmentByTag(tag)!!
        profile.requireView().findViewById<View>(R.id.btnOptions).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        while (shadowOf(main).nextStartedActivity != null) Unit
        pickOption(profile.parentFragmentManager, option)
    }

    /** Idles the main looper until [done] holds, for up to [millis] of real time (debounces and delays run on it). */
    fun waitFor(millis: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /**
     * The favourites screen that the Journal tab's section titled [title] opens, from the main screen as the launch
     * screen opens it for the stored user; built, not yet idled.
     */
    fun openJournalSection(title: Int): FavoritesActivity {
        val main = openMainScreen()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_dashboard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val sections = main.findViewById<RecyclerView>(R.id.recyclerSections)
        (0 until sections.childCount).map { sections.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvTitle).text == main.getString(title) }
            .performClick()
        // a section tap reaches its handler a second later (the location permission was asked first)
        var opened: Intent? = null
        waitFor(5000) { opened = shadowOf(main).nextStartedActivity ?: opened; opened?.component?.className == FavoritesActivity::class.java.name }
        return Robolectric.buildActivity(FavoritesActivity::class.java, opened).setup().get()
    }

    /**
     * The Journal tab of the main screen as the launch screen opens it for the stored user, its timed taps (delays,
     * debounces) run on the main looper's clock; its activity is the main screen.
     */
    fun openJournal(): DashboardFragment {
        val main = openMainScreen()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        RxJavaPlugins.setComputationSchedulerHandler { AndroidSchedulers.mainThread() }
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_dashboard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return main.supportFragmentManager.findFragmentByTag("dashboard") as DashboardFragment
    }

    /** The main screen as the launch screen opens it for the stored user. */
    fun openMainScreen(): MainActivity {
        finishRegistration()
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(launch).nextStartedActivity).setup().get()
    }

    /**
     * Does what the registration steps leave undone for the user logged in now, as those steps do, so that the start
     * opens the main screen: a master without a salon works at the client's in Moscow and offers a catalog service
     * (the catalog's last); an admin's salon gets an address and that service, and is kept on the phone.
     */
    private fun finishRegistration() {
        val component = FQApplication.appComponent
        val users = AppComponent.userRepository(component)
        val account = users.getAccountSummary(users.getCurrentAccount().id).blockingGet()
        val skills = AppComponent.mastersRepository(component)
        val service = { skills.listMapOverlays().blockingGet().last().skills!!.last() }
        val salonId = account.salonId ?: -1
        if (account.isAdmin() && salonId != -1) {
            val salons = AppComponent.salonsRepository(component)
            if (salons.getMediaById(salonId).blockingGet().location?.address.isNullOrBlank())
                salons.createSalonLocation(salonId, LocationAddress().apply {
                    country = "Russia"; city = "Moscow"; address = "Tverskaya 1" }).blockingGet()
            val salon = salons.getMediaById(salonId).blockingGet()
            if (salon.services.isNullOrEmpty() && salon.skills.isNullOrEmpty())
                skills.addMapLayers(salonId, arrayListOf(service().apply { setPrice(1500.0); state = SkillState.ATTACHED }))
                    .blockingGet()
            salons.removeMedia(salons.getMediaById(salonId).blockingGet())
        } else if (account.isMaster() && salonId == -1) {
            if (account.profile?.isWorkFromHome() != true && account.profile?.isWorkAtClient() != true)
                users.resetAccountPassword(Profile().apply { workAtClient = true }).blockingGet()
            if (account.address?.city.isNullOrBlank())
                users.verifyAccountAddress(LocationAddress().apply { country = "Russia"; city = "Moscow" }).blockingGet()
            if (account.skills.isNullOrEmpty())
                skills.listMapRegions(listOf(service().apply { state = SkillState.NEW_ATTACHED })).blockingGet()
            users.saveAccount(users.getAccountSummary(account.id).blockingGet())
        }
    }
}

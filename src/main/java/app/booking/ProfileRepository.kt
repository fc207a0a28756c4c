package app.booking

import app.portfolio.model.Portfolio
import app.categories.CategoryRepositoryFacade
import app.categories.KeyManager
import app.country.Country as Country2
import app.domain.location.LocationAddress
import app.domain.master.Profile as ProfileUpdate
import app.domain.master.UserAccount
import app.service.UserService as AuthDataSource
import app.service.FavoriteService as NotificationIdSource
import app.service.BookmarkService as PortfolioSource
import app.service.NoteService as ReviewSource
import app.service.OrderService as SalonDataSource
import app.service.MapService as SkillRepository
import app.service.AccountService as UserRepository
import app.functions.LambdaFunction
import app.prefs.EventPrefs
import app.prefs.LoginPrefs
import app.prefs.MetroSyncPrefs
import app.repository.AuthRepository
import app.repository.GeocodeRepository
import app.repository.NotificationIdRepository
import app.repository.PaymentRepository
import app.repository.PortfolioRepository
import app.repository.ReviewRepository
import app.repository.SalonRepository
import app.repository.SalonRepositoryImpl
import app.repository.SkillRepositoryImpl
import app.repository.UserRepositoryImpl
import app.rx.FunctionThree
import app.rx.LambdaCompletableMapper
import app.rx.LambdaMapper
import app.skills.model.Skill
import app.skills.model.SkillCategory
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import java.util.concurrent.ThreadLocalRandom
import javax.inject.Inject
import app.result.ApiResponse

class ProfileRepository @Inject constructor(
    authRepository: AuthRepository,
    userRepositoryImpl: UserRepositoryImpl,
    skillsService: CategoryRepositoryFacade,
    skillRepositoryImpl: SkillRepositoryImpl,
    salonRepository: SalonRepository,
    notificationIdRepository: NotificationIdRepository,
    portfolioRepository: PortfolioRepository,
    reviewRepository: ReviewRepository,
    userSharedManager: LoginPrefs,
    salonRepositoryImpl: SalonRepositoryImpl,
    eventPrefsManager: EventPrefs,
    paymentRepository: PaymentRepository,
    settingsPrefsManager: MetroSyncPrefs,
    geocodeRepository: GeocodeRepository,
    keyManager: KeyManager
) : GeocodingService(authRepository, geocodeRepository, keyManager) {
    /**
     * Each field is set once in init from the matching constructor parameter and typed by its
     * interface.
     */
    val salonRepo: AuthDataSource
    val eventRepo: UserRepository
    val skillsService: CategoryRepositoryFacade
    val categoryRepo: SkillRepository
    val eventApi: SalonDataSource
    val settingsApi: NotificationIdSource
    val skillApi: PortfolioSource
    val photoApi: ReviewSource
    val userPrefsManager: LoginPrefs
    val eventPrefsManager: EventPrefs

    /** The account and portfolio sources, under the names the profile presenters read. */
    val userRepository: UserRepository get() = eventRepo
    val portfolioRepository: PortfolioSource get() = skillApi

    /** Deletes the account [id] on the server, on the io scheduler. */
    fun deleteAccount(id: Int): Completable = eventRepo.submitAccountId(id).subscribeOn(Schedulers.io())

    sealed class Result {
        class Empty : Result()

        /**
         * Failure carries a message that may be null.
         */
        class Failure : Result {
            val message: String?

            constructor(message: String?) {
                this.message = message
            }

            /**
             * Uses the throwable's localized message, which may be null.
             */
            constructor(thr: Throwable) : this(thr.localizedMessage)
        }
    }

    fun observeSalons(): Completable {
        val k = eventRepo.getAccountAvatar().subscribeOn(Schedulers.io())
        return k.flatMapCompletable(LambdaFunction(SalonsCompletableStep(this), 13))
    }

    fun observeEvents(): Single<*> {
        // ref carries the account from the fetch step into the mapping step, because map sees only
        // the flatMap output.
        val ref = Ref.ObjectRef<UserAccount>()
        val k: Single<UserAccount> = eventRepo.getAccountDetails().subscribeOn(Schedulers.io())
        val d = k.flatMap(LambdaAdapter(AccountFetchStep(ref, this), 12))
        return d.map(LambdaMapper(AccountEventMapper(ref, this), 17))
    }

    fun getCategoriesWithAttachedSkills(skills: List<Skill>): Single<List<SkillCategory>> {
        // Categories are fetched first. SkillsAttachTask then attaches the given skills to them,
        // and both run on the io scheduler.
        val k: Single<List<SkillCategory>> = skillsService.observeCategoriesWithSkills()
        val k1: Single<List<SkillCategory>> =
            k.flatMap(LambdaFunction({ categories: List<SkillCategory> ->
                Single.fromCallable(SkillsAttachTask(0, skills, categories) as java.util.concurrent.Callable<List<SkillCategory>>)
            }, 16))
                .subscribeOn(Schedulers.io())
        return k1
    }

    fun loadSkillsAndEvents(update: ProfileUpdate?, address: LocationAddress?): Single<app.domain.master.Master> {
        val repository = eventRepo
        // The user id is read once, before the chain is subscribed.
        val x = repository.getAccountLevel()
        // zip runs both updates and waits for both. An error in either one fails the whole Single.
        val k = Single.zip(
            repository.resetAccountPassword(update!!),
            repository.verifyAccountAddress(address!!),
            FunctionThree(2)
        ).subscribeOn(Schedulers.io())
        val t2 = ProfileUpdateStep(this, x, 1)
        val d1 = k.flatMap(t2)
        val m3 = LambdaMapper(ProfileUpdateMapper(this), 20)
        return d1.map(m3)
    }

    fun uploadPhoto(bs: ByteArray?): Completable {
        // PhotoUploadStep turns the upload result into the returned Completable.
        val k: Single<ApiResponse<String>> = (if (bs != null) eventRepo.uploadAccountAvatar(bs) else eventRepo.getAccountAvatar()).subscribeOn(Schedulers.io())
        val x = LambdaCompletableMapper(PhotoUploadStep(this), 19)
        return k.flatMapCompletable(x)
    }

    companion object {
        @JvmStatic
        fun applyUserUpdate(repository: ProfileRepository, user: UserAccount) {
            repository.eventRepo.saveAccount(user)
            val countryCode = user.address?.countryCode
            // The country name is stored only when the code maps to a Country2. Otherwise the
            // stored country stays as it was.
            val country = Country2.fromCode(countryCode)
            val userLoginPrefs = repository.userPrefsManager
            if (country != null) {
                userLoginPrefs.setLoggedInUserCountry(country.countryName)
            }
            val currencyId = user.currencyId
            // Without a currency id on the user, the UAE currency id is stored.
            userLoginPrefs.setLoggedInUserCurrencyId(
                if (currencyId != null) currencyId else Country2.UAE.currency.id
            )
        }

        // Moves the coordinates by a small random offset when the address has no address line.
        @JvmStatic
        fun jitterCoordinates(address: LocationAddress, jitter: Boolean) {
            // Missing or unparsable values become 0.0.
            val latitude: Double = address.latitude?.toDoubleOrNull() ?: 0.0
            val longitude: Double = address.longitude?.toDoubleOrNull() ?: 0.0
            if (jitter) {
                val addressLine = address.addressLine
                // Both coordinates must be nonzero, or neither is moved. Each gets an offset in
                // [-0.012, 0.012), about 1.3 km of latitude. For example, 25.2 lands in [25.188,
                // 25.212). The values are stored back as strings.
                if (addressLine.isNullOrBlank() && latitude != 0.0 && longitude != 0.0) {
                    address.latitude =
                        (ThreadLocalRandom.current().nextDouble(-0.012, 0.012) + latitude).toString()
                    address.longitude =
                        (ThreadLocalRandom.current().nextDouble(-0.012, 0.012) + longitude).toString()
                }
            }
        }
    }

    init {
        salonRepo = authRepository
        eventRepo = userRepositoryImpl
        this.skillsService = skillsService
        categoryRepo = skillRepositoryImpl
        eventApi = salonRepository
        settingsApi = notificationIdRepository
        skillApi = portfolioRepository
        photoApi = reviewRepository
        userPrefsManager = userSharedManager
        this.eventPrefsManager = eventPrefsManager
    }

    /** Marks the master as a favourite when it is among the stored favourite masters ([MasterEnricher]). */
    fun enrichMaster(master: app.domain.master.Master) = MasterEnricher(this).invoke(master)

    /** Stores the account through the account service (database, then login prefs). */
    fun saveUser(user: UserAccount) = eventRepo.saveAccount(user)

    /** The login prefs, under the name the deep-link presenter reads. */
    val session: LoginPrefs get() = userPrefsManager

    /**
     * Uploads the avatar [bs] (or, with none, reads the current one) on the io scheduler, answering the
     * server's response whose result is the avatar's address.
     */
    fun uploadAvatar(bs: ByteArray?): Single<app.result.ApiResponse<String>> =
        (if (bs != null) eventRepo.uploadAccountAvatar(bs) else eventRepo.getAccountAvatar()).subscribeOn(Schedulers.io())

    /**
     * Saves a master's own data, profile and address (the three updates run together), then reads
     * the saved master back from the server and keeps it on the phone (the profile tab reads the
     * stored one); the set holds the messages the server answered with (empty when none has one).
     */
    fun updateMasterProfile(master: app.domain.master.Master, address: LocationAddress, profile: ProfileUpdate):
            Single<Pair<app.domain.master.Master, Set<String?>>> =
        Single.zip(eventRepo.checkAccountToken(master), eventRepo.resetAccountPassword(profile),
            eventRepo.verifyAccountAddress(address), io.reactivex.functions.Function3<Any, Any, Any, Set<String?>> { user, details, place ->
                listOf(user, details, place).mapNotNullTo(LinkedHashSet()) { (it as? app.result.ApiResponse<*>)?.message?.ifBlank { null } }
            })
            .flatMap { messages -> eventRepo.getUser(userPrefsManager.getUserId()).doOnSuccess { eventRepo.saveAccount(it) }.map { Pair(it, messages) } }
            .subscribeOn(Schedulers.io())

    /** [loadSkillsAndEvents] (the profile and address update) under the name the location step calls. */
    @Suppress("UNCHECKED_CAST")
    fun <T> updateProfile(profile: ProfileUpdate?, address: LocationAddress?): Single<T> =
        loadSkillsAndEvents(profile, address) as Single<T>

    /** The city lookup ([photoApi]), under the name the profile form's address search reads. */
    val addressRepository: ReviewSource get() = photoApi

    /** The account service, under the name the master steps read. */
    val masterStore: UserRepository get() = eventRepo

    /** The account service, under the name the location steps read. */
    val locationRepository: UserRepository get() = eventRepo

    /** A hidden address is sent with its coordinates moved a little ([jitterCoordinates]). */
    fun applyAddressVisibility(address: LocationAddress, visible: Boolean) = jitterCoordinates(address, !visible)

    /** The portfolio source, under the name the portfolio form's save requests and the deep-link presenter read. */
    val repository: PortfolioSource get() = skillApi

    /** The stored portfolio works, under the name the portfolio save steps read. */
    val portfolioStore: PortfolioSource get() = skillApi

    /** Keeps the cached image bytes on the work the server returned (as [SkillMergeTask.syncSkillFlags] does). */
    fun mergeCachedPortfolioWithPortfolio(cached: Portfolio, server: Portfolio) {
        val images = server.images
        val cachedImages = cached.images
        if (images.isNullOrEmpty() || cachedImages.isNullOrEmpty()) return
        cachedImages.firstOrNull { !it.selected }?.let { images[0].bytes = it.bytes }
    }
}

package app.booking

import app.domain.salon.SalonAvatar
import app.categories.CategoryRepositoryFacade
import app.prefs.EventPrefs
import app.prefs.LoginPrefs
import app.prefs.MetroSyncPrefs
import app.repository.GeocodeRepository
import app.categories.KeyManager
import app.service.AccountService
import app.service.BookmarkService
import app.service.MapService
import app.service.MediaService
import app.service.NoteService
import app.service.OrderService
import app.service.UserService
import app.functions.LambdaFunction as SwitchFunctionAdapter
import app.async.TaggedFunctionAdapter
import app.domain.location.LocationAddress
import format.DistanceFormatter
import app.skills.model.PivotedSkill
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import com.google.android.gms.maps.model.LatLng
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import io.reactivex.Single
import io.reactivex.Completable
import app.domain.salon.SalonBalance
import app.domain.salon.SalonBills
import app.domain.salon.SalonPurchases
import app.result.Optional

class SalonUseCase
@Inject constructor(
    authRepository: UserService,
    val profileRepository: AccountService,
    val catalogRepository: NoteService,
    val salonRepository: MediaService,
    val serviceRepository: OrderService,
    val notificationRepository: BookmarkService,
    val categoryRepository: MapService,
    val skillsService: CategoryRepositoryFacade,
    val userPrefsManager: LoginPrefs,
    val settingsPrefsManager: MetroSyncPrefs,
    val eventPrefsManager: EventPrefs,
    geocodeRepository: GeocodeRepository,
    keyManager: KeyManager
) : GeocodingService(authRepository, geocodeRepository, keyManager) {

    /** The signed-in salon's balance, bills and purchases, and a new bill (the salon's payments screen). */
    /** The event being booked, kept for the next screen. */
    fun saveEvent(event: app.domain.event.Event2) = eventPrefsManager.saveEvent(event)

    fun getBalance(): Single<SalonBalance> = salonRepository.getMediaDetail(userPrefsManager.loggedInSalonId)

    fun getBills(): Single<List<SalonBills>> = salonRepository.listMediaVersions(userPrefsManager.loggedInSalonId)

    fun getPurchases(): Single<List<SalonPurchases>> = salonRepository.listMediaGroups(userPrefsManager.loggedInSalonId)

    fun unlockMedia(): Completable = salonRepository.unlockMedia(userPrefsManager.loggedInSalonId)

    /** The portfolio source, under the name the salon profile reads. */
    val portfolioRepository: BookmarkService get() = notificationRepository

    /** The salon [salonId] from the server, fetched on the io scheduler, wrapped as the salon profile's callback reads it. */
    fun getSalonById(salonId: Int) = loadSalon(salonId).map { Optional(it) }

    /** The own salon [salonId] from the server, as the salon profile loads it with its portfolio. */
    fun loadSalon(salonId: Int) = salonRepository.getMediaById(salonId).subscribeOn(Schedulers.io())

    /** Follows the salon [salonId] on the io scheduler. */
    fun followSalon(salonId: Int) = serviceRepository.getOrderDetail(salonId).subscribeOn(Schedulers.io())

    /** Stops following the salon [salonId] on the io scheduler. */
    fun unfollowSalon(salonId: Int) = serviceRepository.dropOrder(salonId).subscribeOn(Schedulers.io())

    // Each emitted categories list is paired with the given skills in BackgroundTask(1, ...).
    fun getCategoriesWithAttachedSkills(skills: List<PivotedSkill>): Single<List<SkillCategory>> {
        return skillsService.observeCategoriesWithSkills()
            .flatMap(SwitchFunctionAdapter({ categoriesWithSkills: List<*> ->
                Single.fromCallable(BackgroundTask(1, skills, categoriesWithSkills) as java.util.concurrent.Callable<List<SkillCategory>>)
            }, 23))
            .subscribeOn(Schedulers.io())
    }

    /** [getSalonCategories] under the name the advert form calls it by. */
    fun getCategories(salonId: Int, syncMetro: Boolean, ignoreTags: Boolean): Single<out List<SkillCategory>> =
        getSalonCategories(salonId, syncMetro, ignoreTags)

    fun getSalonCategories(
        salonId: Int,
        syncMetro: Boolean,
        ignoreTags: Boolean
    ): Single<out List<SkillCategory>> {
        val catalogCategories = categoryRepository.loadCategories(salonId, false, ignoreTags)
        val clusterType = false
        return catalogCategories.map(TaggedFunctionAdapter({ catalogSkills: List<SkillCategory> ->
            val mapClusterSkills = categoryRepository.getMapCluster(salonId)
            // Copied so the loaded list is left untouched. A non-null map-cluster category is
            // appended after all catalog categories.
            val combinedSkills = catalogSkills
                .toMutableList()
            val mapClusterCategory = DistanceFormatter.toSkillCategory(mapClusterSkills)
            if (mapClusterCategory != null) {
                combinedSkills.add(mapClusterCategory)
                if (clusterType) {
                    mapClusterCategory.attached = true
                    val skills = mapClusterCategory.subSkills
                    if (skills != null) {
                        for (skill in skills) {
                            skill.state = SkillState.ATTACHED
                        }
                    }
                }
            }
            combinedSkills
        }, 22)).subscribeOn(Schedulers.io())
    }

    fun uploadPhoto(photo: ByteArray, salonId: Int): Single<*> {
        val uploadResult = salonRepository.uploadMedia(photo, salonId).subscribeOn(Schedulers.io())
        // The handler keeps salonId so the upload result can be tied to this salon.
        val uploadHandler = PhotoUploadHandler(this, salonId)
        val result = FunctionSwitch(uploadHandler, 19)
        return uploadResult.doOnSuccess(result)
    }

    /** Stores the salon's address; the instance form of [createBooking] that the address resolvers call. */
    fun updateSalonAddress(
        salonId: Int, lng: LatLng, metroStationId: Int?,
        country: String, city: String, address: String, place: String
    ): Single<*> = createBooking(salonId, this, lng, metroStationId, country, city, address, place)

    companion object {
        fun createBooking(
            salonId: Int,
            salonUseCase: SalonUseCase,
            lng: LatLng, metroStationId: Int?,
            country: String, city: String, address: String, place: String
        ): Single<*> {
            // Id 0 is a fresh address. Coordinates are stored via Double.toString, e.g. 55.75
            // becomes "55.75". metroStationId may be null.
            val locationAddress = LocationAddress(0)
            locationAddress.country = country
            locationAddress.city = city
            locationAddress.address = address
            locationAddress.place = place
            locationAddress.lat = lng.latitude.toString()
            locationAddress.lng = lng.longitude.toString()
            locationAddress.metroStationId = metroStationId

            val result = salonUseCase.salonRepository.createSalonLocation(salonId, locationAddress)
            return result
        }
    }

    // Members the salon registration screen (app.salon.register.RegisterSalonPresenter) reads.

    val userRepository: AccountService
        get() = profileRepository

    /** uploadPhoto under the type it emits: the stored salon avatar. */
    @Suppress("UNCHECKED_CAST")
    fun uploadAvatar(photo: ByteArray, salonId: Int): Single<SalonAvatar> = uploadPhoto(photo, salonId) as Single<SalonAvatar>


    // Members the salon master screen (app.salon.master.MasterPresenter) calls.

    fun getSalonMaster(salonId: Int, masterId: Int): Single<app.domain.master.Master> =
        salonRepository.getMediaRange(salonId, masterId)

    /** getSalonCategories under the typed list the master screen zips with the master. */
    @Suppress("UNCHECKED_CAST")
    fun getSalonCategories3(salonId: Int, includeMasters: Boolean, includeSchedules: Boolean): Single<List<SkillCategory>> =
        getSalonCategories(salonId, includeMasters, includeSchedules) as Single<List<SkillCategory>>

    /** Changes a salon master (PUT salons/{id}/masters/{user_id}); the two flags are its event rights. */
    fun updateMaster(
        salonId: Int, masterId: Int, phone: String?, firstName: String, lastName: String,
        canCreateEvent: Boolean, canUpdateEvent: Boolean, allMastersMaster: Boolean?
    ): Single<app.domain.salon.SalonEmployee> =
        salonRepository.searchMediaFull(salonId, masterId, phone, firstName, lastName, canCreateEvent, canUpdateEvent, allMastersMaster)

    /** Adds a master to the salon (POST salons/{id}/masters). */
    fun addMaster(
        salonId: Int, phone: String?, firstName: String, lastName: String, canCreateEvent: Boolean, canUpdateEvent: Boolean
    ): Single<app.domain.salon.SalonEmployee> =
        salonRepository.searchMedia(salonId, phone, firstName, lastName, canCreateEvent, canUpdateEvent)

    /** Adds an existing master, found by phone, to the salon. */
    fun createMasterAppointment(salonId: Int, masterId: Int): io.reactivex.Completable =
        salonRepository.hideMedia(salonId, masterId)


    /** The metro store the salon address search reads. */
    val metroRepository: NoteService
        get() = catalogRepository



    /** The salon [salonId] from the server, for the profile to compare with its [updatedAt]. */
    fun syncSalon(salonId: Int, updatedAt: String?): Single<app.domain.salon.SalonDetails> = loadSalon(salonId)

    /** The salon's catalogue skills and its own services, fetched together on the io scheduler. */
    fun getSalonServices(salonId: Int): Single<Pair<List<PivotedSkill>, List<app.skills.model.SalonSkills>>> =
        Single.zip(
            salonRepository.replaceMediaItems(salonId, ArrayList(), ArrayList()),
            salonRepository.reorderMedia(salonId, ArrayList(), ArrayList()),
            io.reactivex.functions.BiFunction<List<PivotedSkill>, List<app.skills.model.SalonSkills>, Pair<List<PivotedSkill>, List<app.skills.model.SalonSkills>>> { skills, services -> Pair(skills, services) }
        ).subscribeOn(Schedulers.io())
    /** The login preferences, under the name the login steps read. */
    val storeManager: LoginPrefs get() = userPrefsManager
    /**
     * The catalog categories with all their skills for the given categories, in the given order;
     * a category the catalog lacks (the salon's own services) stays as given.
     */
    fun getSkillsForCategories(categories: List<SkillCategory>): Single<List<SkillCategory>> =
        skillsService.getCategories().map { catalog ->
            categories.map { category -> catalog.firstOrNull { it.id == category.id } ?: category }
        }.subscribeOn(Schedulers.io())

    /** Uploads the salon's new avatar [photo]; without one the avatar is removed and an empty avatar (no addresses) answers. */
    fun changeAvatar(photo: ByteArray?, salonId: Int): Single<SalonAvatar> =
        if (photo != null) uploadAvatar(photo, salonId)
        else salonRepository.deleteAvatar(salonId).subscribeOn(Schedulers.io()).toSingleDefault(SalonAvatar())
}

package app.booking

import app.categories.CategoryRepositoryFacade
import app.prefs.AdvertPrefs
import app.prefs.SearchPrefs
import app.repository.GeocodeRepository
import app.categories.KeyManager
import app.service.AccountService
import app.service.AdvertService
import app.service.EventService
import app.service.MapService
import app.service.UserService
import app.advert.Advert
import app.skills.model.SkillCategory
import app.async.TaggedFunctionAdapter
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import io.reactivex.Single
import io.reactivex.Completable
import com.selbenia.feelqueen.domain.entity.advert.AdvertOption

class SearchUseCase
@Inject constructor(
    authRepository: UserService,
    val searchRepository: AdvertService,
    val userRepository: MapService,
    val skillsService: CategoryRepositoryFacade,
    val profileSource: AccountService,
    val eventRepository: EventService,
    geocodeRepository: GeocodeRepository,
    keyManager: KeyManager,
    val advertsPrefsManager: AdvertPrefs,
    val searchPrefsManager: SearchPrefs
) : GeocodingService(authRepository, geocodeRepository, keyManager) {


    /** The prefs under the names the advert list reads. */
    val advertsPrefs: AdvertPrefs get() = advertsPrefsManager
    val searchPrefs: SearchPrefs get() = searchPrefsManager

    /** The advert list's like toggle (the like endpoint) and delete of an advert. */
    fun toggleFavouriteAdvert(advert: Advert): Completable = searchRepository.toggleFavouriteAdvert(advert.id).subscribeOn(Schedulers.io())

    fun removeAdvertById(id: Int): Completable = searchRepository.hideAdvert(id).subscribeOn(Schedulers.io())

    /**
     * A page of the advert feed from the server, the first eleven values in the order
     * AdvertService.searchAdvertsPaged takes them. With [cache] the page is stored for the offline
     * list, replacing what was stored when [replace] (the first page).
     */
    fun searchAdverts(
        option: AdvertOption?, free: Boolean?, includeClosed: Boolean, onlyFree: Boolean, skillId: Int?,
        query: String?, minPrice: Int?, maxPrice: Int?, salonId: Int?, page: Int, sortOrder: Int,
        cache: Boolean, replace: Boolean
    ): Single<List<Advert>> =
        searchRepository.searchAdvertsPaged(option, free, includeClosed, onlyFree, skillId, query, minPrice, maxPrice, salonId, page, sortOrder)
            .doOnSuccess { if (cache) searchRepository.setAdvertsVisible(it, replace) }
            .subscribeOn(Schedulers.io())

    /** One advert by its id (the advert list's single-advert mode). */
    fun getSkillById(id: Int): Single<Advert> = searchRepository.getAdvert(id).subscribeOn(Schedulers.io())

    fun searchSkillsByFilter(advert: Advert, list: List<SkillCategory>?): Single<*> {
        // The list goes as given, so an empty list still reaches saveAdvertTags. The result is
        // paired with AdvertUpdater bound to this use case.
        return searchRepository.saveAdvertTags(advert, list).subscribeOn(Schedulers.io())
            .map(TaggedFunctionAdapter(AdvertUpdater(this), 2))
    }

    /** The edit of an advert with its skills, under the name the advert form calls: the same save as searchSkillsByFilter. */
    @Suppress("UNCHECKED_CAST")
    fun updateAdvert(advert: Advert, categories: List<SkillCategory>?): Single<Advert> =
        searchSkillsByFilter(advert, categories) as Single<Advert>

    /** The event service, under the name the location steps read. */
    val eventsRepository: EventService get() = eventRepository

    /** The advert service under the name the advert list reads. */
    val advertRepository: AdvertService get() = searchRepository

    /** The first pages of the feed without the search filters (city, prices), stored for the offline list. */
    fun loadDefaultAdverts(
        option: AdvertOption?, free: Boolean?, includeClosed: Boolean, onlyFree: Boolean, skillId: Int?,
        pageSize: Int, page: Int
    ): Single<List<Advert>> =
        searchAdverts(option, free, includeClosed, onlyFree, skillId, null, null, null, null, pageSize, page, true, page == 1)

    /**
     * The booking of an advert: an event for its master or salon at the advert's date and place (its address and
     * coordinates; an event holds no city or country), tied to the advert by its advert_id.
     */
    fun createEvent(
        masterId: Int?, salonId: Int?, userId: Int, skills: List<app.skills.model.Skill>?, date: String?,
        location: com.google.android.gms.maps.model.LatLng?, address: String?, city: String?, country: String?,
        advertId: Int, utcDate: String?
    ): Single<app.domain.event.Event2> =
        eventRepository.createEvent(
            masterId, salonId, userId, skills?.map { it.id.toString() }?.toSet(), date ?: "", address,
            location ?: com.google.android.gms.maps.model.LatLng(0.0, 0.0), false, null, null, null, advertId,
            utcDate ?: "", app.payment.PaymentType.CASH, null, null, null, null
        ).subscribeOn(Schedulers.io())

    /** The skill catalog under the name the advert form reads. */
    val categoryRepository: CategoryRepositoryFacade get() = skillsService
}

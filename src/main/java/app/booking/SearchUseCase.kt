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

    fun searchSkillsByFilter(advert: Advert, list: List<SkillCategory>?): Single<*> {
        // The list goes as given, so an empty list still reaches saveAdvertTags. The result is
        // paired with AdvertUpdater bound to this use case.
        return searchRepository.saveAdvertTags(advert, list).subscribeOn(Schedulers.io())
            .map(TaggedFunctionAdapter(AdvertUpdater(this), 2))
    }
}

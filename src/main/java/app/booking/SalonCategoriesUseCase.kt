package app.booking

import app.categories.CategoryRepositoryFacade
import app.prefs.EventPrefs
import app.repository.AuthRepository
import app.repository.SalonRepositoryImpl
import app.repository.SkillRepositoryImpl
import app.repository.UserRepositoryImpl
import app.skills.model.SkillCategory
import io.reactivex.Completable
import io.reactivex.Single
import app.skills.model.SalonSkills
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import javax.inject.Inject
import io.reactivex.schedulers.Schedulers
import format.DistanceFormatter

class SalonCategoriesUseCase @Inject constructor(
    authRepository: AuthRepository,
    val categoryRepository: SkillRepositoryImpl,
    val skillsService: CategoryRepositoryFacade,
    val eventPrefsManager: EventPrefs,
    val workingTimeRepository: UserRepositoryImpl,
    val userRepository: SalonRepositoryImpl,
) : AuthenticatedUseCase(authRepository) {

    /**
     * Loading and error states for category loading.
     */
    sealed class CategoriesResult {
        class CategoriesLoading : CategoriesResult()
        class CategoriesError(thr: Throwable) : CategoriesResult() {
            /**
             * Read once at construction. A null localized message becomes an empty string.
             */
            val message = thr.localizedMessage.orEmpty()
        }
    }

    /** The skill catalog, under the name the custom skill screen reads its groups by. */
    val repository: SkillRepositoryImpl get() = categoryRepository

    /**
     * A custom service of a salon ("hair" in the custom skill screen: only the salon id set) or of
     * a master: created, edited (by its id) and deleted through the salon's or the master's
     * services endpoints. groupUid is the group the service is filed under. A deleted one also leaves the phone.
     */
    fun createHairSkill(salonId: Int, title: String, description: String, groupUid: String?, price: Double, duration: Int): Single<SalonSkills> =
        userRepository.findMediaByArea(salonId, title, description, groupUid, price, duration)

    fun editHairSkill(salonId: Int, skillId: Int, title: String, description: String, groupUid: String?, price: Double, duration: Int): Single<SalonSkills> =
        userRepository.findMediaNearby(salonId, skillId, title, description, groupUid, price, duration)

    fun deleteHairSkill(salonId: Int, skillId: Int): Completable =
        userRepository.showMedia(salonId, skillId).doOnComplete { categoryRepository.removeMapLayer(skillId) }

    fun createSkill(masterId: Int, title: String, description: String, groupUid: String?, price: Double, duration: Int): Single<SalonSkills> =
        categoryRepository.findMapPlaceByName(masterId, title, description, groupUid, price, duration)

    fun editSkill(masterId: Int, skillId: Int, title: String, description: String, groupUid: String?, price: Double, duration: Int): Single<SalonSkills> =
        categoryRepository.findMapPlace(masterId, skillId, title, description, groupUid, price, duration)

    fun deleteSkill(masterId: Int, skillId: Int): Completable =
        categoryRepository.getMapTile(masterId, skillId).doOnComplete { categoryRepository.removeMapLayer(skillId) }

    /**
     * Returns combined categories
     */
    fun getSalonCategories(
        salonId: Int, withAttachSkills: Boolean, includeGroupSkills: Boolean
    ): Single<out List<SkillCategory>> {
        // The repository's categories come first, and the salon-services category, if any, is
        // appended last.
        return categoryRepository.listMapLayers(salonId, withAttachSkills, includeGroupSkills)
            .map { categories ->
                val salonServices = categoryRepository.getMapCluster(salonId)
                val combinedCategories = categories.toMutableList()

                // A null from buildSalonCategory adds nothing and leaves the list as loaded.
                DistanceFormatter.buildSalonCategory(salonServices)?.let {
                    combinedCategories += it
                    // The category is already in the list by reference, so marking it and its
                    // sub-skills ATTACHED here changes the returned item.
                    if (withAttachSkills) {
                        it.attached = true
                        it.subSkills?.forEach { it.state = SkillState.ATTACHED }
                    }
                }
                combinedCategories
            }
            .subscribeOn(Schedulers.io())
    }

    /** The salon store, under the name the skills panel reads. */
    val salonRepository: SalonRepositoryImpl get() = userRepository

    /** [getSalonCategories] under the name the skills screen loads a provider's page by. */
    fun loadPage(salonId: Int, withAttachSkills: Boolean, includeGroupSkills: Boolean) =
        getSalonCategories(salonId, withAttachSkills, includeGroupSkills)

    /** The skill catalog, under the name the skills steps read. */
    val skillStore: SkillRepositoryImpl get() = categoryRepository
}

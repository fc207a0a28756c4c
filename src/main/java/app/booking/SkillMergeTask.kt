package app.booking

import app.portfolio.model.Portfolio
import app.prefs.MetroSyncPrefs
import app.repository.AuthRepository
import app.repository.SalonRepositoryImpl
import app.repository.UserRepositoryImpl
import app.repository.PortfolioRepository
import app.service.AccountService
import app.service.BookmarkService
import app.service.MediaService
import app.categories.CategoryRepositoryFacade
import javax.inject.Inject

class SkillMergeTask @Inject constructor(
    authRepository: AuthRepository,
    repository: UserRepositoryImpl,
    val skillsService: CategoryRepositoryFacade,
    salonRepository: SalonRepositoryImpl,
    customSkillsRepository: PortfolioRepository,
    val settingsPrefsManager: MetroSyncPrefs
) : AuthenticatedUseCase(authRepository) {
    /**
     * The concrete repositories are stored under their service interfaces, so only those interface
     * members are reachable here.
     */
    val repository: AccountService = repository
    val salonRepository: MediaService = salonRepository
    val customSkillsRepository: BookmarkService = customSkillsRepository

    /** The portfolio source, under the names the portfolio presenters read. */
    val portfolioRepository: BookmarkService get() = customSkillsRepository
    val fqRepository: BookmarkService get() = customSkillsRepository

    companion object {
        // Copies the value of the first unselected source image onto the first target image.
        @JvmStatic
        fun syncSkillFlags(task: SkillMergeTask, source: Portfolio, target: Portfolio) {
            val images = target.images
            val portfolioImages = source.images
            // Returns early if either list is null or empty, so images[0] is never read from an
            // empty list.
            if (images.isNullOrEmpty() || portfolioImages.isNullOrEmpty()) {
                return
            }
            // If every source image is selected, the target stays unchanged.
            for (portfolioImage in portfolioImages) {
                if (!portfolioImage.selected) {
                    images[0].bytes = portfolioImage.bytes
                    return
                }
            }
        }
    }

    /** The stored portfolio works, under the name the portfolio steps read. */
    val skillStore: BookmarkService get() = customSkillsRepository

    /** The stored portfolio works, under the name the portfolio save steps read. */
    val portfolioStore: BookmarkService get() = customSkillsRepository

    /** Keeps the cached image bytes on the work the server returned ([syncSkillFlags]). */
    fun mergeCachedPortfolioWithPortfolio(cached: Portfolio, server: Portfolio) = syncSkillFlags(this, cached, server)
}

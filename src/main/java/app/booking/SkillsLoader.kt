/*
 * Injectable use case with no behaviour of its own. It holds the skills service, the category,
 * search and user repositories and the settings prefs as public properties, and hands the auth
 * repository to AuthenticatedUseCase.
 */
package app.booking

import app.categories.CategoryRepositoryFacade
import app.repository.AuthRepository
import app.repository.SkillRepositoryImpl as MediaSkillsRepository
import app.repository.SearchRepositoryImpl
import app.repository.UserRepositoryImpl
import app.prefs.MetroSyncPrefs
import javax.inject.Inject

/**
 * Use case holding the skills service, repositories and settings prefs for skills loading.
 */
@Suppress("MemberVisibilityCanBePrivate")
internal class SkillsLoader
/**
 * Every dependency arrives through this constructor.
 */
@Inject
constructor(
        authRepository: AuthRepository,
        val skillsService: CategoryRepositoryFacade,
        val categoryRepository: MediaSkillsRepository,
        val searchRepository: SearchRepositoryImpl,
        val userRepository: UserRepositoryImpl,
        val settingsPrefsManager: MetroSyncPrefs
) : AuthenticatedUseCase(authRepository)

/*
 * Receives injected repositories and prefs and exposes the repositories under service-interface
 * types, so TokenSaver and UserEventsLoader reach them through one object.
 */
package app.booking

import app.prefs.LoginPrefs
import app.prefs.MetroSyncPrefs
import app.categories.CategoryRepositoryFacade
import app.repository.AuthRepository
import app.repository.ReviewRepository as NoteRepositoryImpl
import app.repository.UserRepositoryImpl
import app.service.AccountService
import app.service.MediaService
import app.service.NoteService
import app.service.UserService
import javax.inject.Inject

class SkillsController @Inject constructor(
    authRepository: AuthRepository,
    val skillsService: CategoryRepositoryFacade,
    masterRepository: NoteRepositoryImpl,
    userRepository: UserRepositoryImpl,
    val userPrefsManager: LoginPrefs,
    val settingsPrefsManager: MetroSyncPrefs,
    eventsRepository: app.repository.SalonRepositoryImpl
) : AuthenticatedUseCase(authRepository) {

    /**
     * The auth repository is exposed as a UserService named context, and TokenSaver calls
     * updateUser on it.
     */
    val context: UserService = authRepository
    val masterRepository: NoteService = masterRepository
    val userRepository: AccountService = userRepository
    /**
     * The salon repository is exposed as a MediaService named eventsRepository, and
     * UserEventsLoader fetches salons by id through it.
     */
    val eventsRepository: MediaService = eventsRepository

    /** The login prefs under the name the login observer reads. */
    val userPrefs: LoginPrefs get() = userPrefsManager
}

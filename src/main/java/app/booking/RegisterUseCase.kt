package app.booking

import app.places.AlarmScheduler
import app.prefs.EventPrefs
import app.prefs.LoginPrefs
import app.repository.AuthRepository
import app.repository.EventRepositoryImpl
import app.repository.NotificationIdRepository
import app.repository.SalonRepository
import app.repository.UserRepositoryImpl
import javax.inject.Inject

/**
 * Built by injection. authRepository only goes to AuthenticatedUseCase; the other dependencies are
 * private properties of this class.
 */
class RegisterUseCase @Inject constructor(
    authRepository: AuthRepository,
    val serviceRepository: SalonRepository,
    val workingTimeRepository: UserRepositoryImpl,
    val eventsRepository: EventRepositoryImpl,
    val masterRepository: NotificationIdRepository,
    val tracker: AlarmScheduler,
    private val eventPrefsManager: EventPrefs,
    val userPrefsManager: LoginPrefs

) : AuthenticatedUseCase(authRepository)

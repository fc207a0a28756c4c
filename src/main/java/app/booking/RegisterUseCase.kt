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
 * properties of this class.
 */
class RegisterUseCase @Inject constructor(
    authRepository: AuthRepository,
    val serviceRepository: SalonRepository,
    val workingTimeRepository: UserRepositoryImpl,
    val eventsRepository: EventRepositoryImpl,
    val masterRepository: NotificationIdRepository,
    val tracker: AlarmScheduler,
    val eventPrefsManager: EventPrefs,
    val userPrefsManager: LoginPrefs

) : AuthenticatedUseCase(authRepository) {

    /** The dependencies under the names the events list presenter reads. */
    val userPrefs: LoginPrefs get() = userPrefsManager
    val userRepository: UserRepositoryImpl get() = workingTimeRepository
    val favouritesRepository: SalonRepository get() = serviceRepository

    /** The favourites store, under the name the favourites reads use. */
    val orderService: app.service.OrderService get() = serviceRepository
}

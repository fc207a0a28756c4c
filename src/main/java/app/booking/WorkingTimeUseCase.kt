package app.booking

import app.places.AlarmScheduler
import app.prefs.EventPrefs
import app.prefs.LoginPrefs
import app.repository.AuthRepository
import app.repository.EventRepositoryImpl
import app.repository.SalonRepositoryImpl
import app.repository.SkillRepositoryImpl
import app.repository.UserRepositoryImpl
import app.resources.ResourceProvider
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.domain.entity.event.EventStatus

/**
 * The events, schedule and alarm use case of the home screen (dashboard) and the main screen: the
 * repositories it reads, the stored events it counts and the alarms it sets for approved events.
 */
class WorkingTimeUseCase(
    val eventsRepository: EventRepositoryImpl,
    authRepository: AuthRepository,
    val userRepository: UserRepositoryImpl,
    val skillRepository: SkillRepositoryImpl,
    val salonRepository: SalonRepositoryImpl,
    val eventPrefsManager: EventPrefs,
    val userPrefsManager: LoginPrefs,
    val alarmSetter: AlarmScheduler
) : AuthenticatedUseCase(authRepository) {

    /** The main screen's form: the alarms go through the application's context. */
    constructor(
        eventsRepository: EventRepositoryImpl,
        authRepository: AuthRepository,
        userRepository: UserRepositoryImpl,
        skillRepository: SkillRepositoryImpl,
        salonRepository: SalonRepositoryImpl,
        eventPrefsManager: EventPrefs,
        userPrefsManager: LoginPrefs,
        resources: ResourceProvider
    ) : this(
        eventsRepository, authRepository, userRepository, skillRepository, salonRepository,
        eventPrefsManager, userPrefsManager, AlarmScheduler(FQApplication.getInstance())
    )

    /** Stores the loaded events. */
    val eventScheduler: EventRepositoryImpl get() = eventsRepository

    /** The local database, which keeps the working time. */
    val workingTimeStore get() = eventsRepository.database

    /** How many stored events have one of the given statuses. */
    fun countEvents(statuses: List<EventStatus>): Int = eventsRepository.countStatuses(statuses)

    /** How many stored events wait for an answer. */
    fun countPendingEvents(): Int = eventsRepository.countStatuses(listOf(EventStatus.PENDING))
}

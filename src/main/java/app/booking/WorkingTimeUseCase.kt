package app.booking

import app.advert.data.AdvertRepository
import app.booking.ui.DateTimeUtils
import app.domain.event.Event2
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
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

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

    /** The preferences that keep the popup shown once on the home screen. */
    val popupPrefs: EventPrefs get() = eventPrefsManager

    /**
     * The events with the given status ids from the server: all of them, or only those changed in
     * the last week. A salon admin gets the salon's events, anyone else their own. They are kept on the phone
     * (EventsListener), where the events list reads them.
     */
    fun getLiveEvents(statusIds: List<String>, sinceWeekAgo: Boolean): Single<List<Event2>> {
        val since = if (sinceWeekAgo) DateTimeUtils.formatServerDateTime(DateTimeUtils.now().minusWeeks(1)) else null
        val request = if (userPrefsManager.isLoggedInUserAdmin()) {
            eventsRepository.searchEventsByCategory(userPrefsManager.loggedInSalonId, statusIds, since)
        } else {
            eventsRepository.searchEventsByTags(userPrefsManager.loggedInUserId, statusIds, since)
        }
        return request.subscribeOn(Schedulers.io()).map(EventsListener(this))
    }

    /** Where the dashboard's income figures come from. */
    val statisticsRepository: UserRepositoryImpl get() = userRepository

    /** The events that have an alarm set, kept in the local database's alarms_events table. */
    val alarmScheduler: EventAlarms get() = EventAlarms(eventsRepository.database)

    class EventAlarms(private val database: AdvertRepository) {
        /** Forgets the event's alarm. */
        fun clearAlarm(eventId: Int) = database.saveFavorites(database.getAllOptions().filter { it != eventId })

        /** Records that the event has an alarm set. */
        fun saveAlarm(eventId: Int) = database.saveFavorites(database.getAllOptions().filter { it != eventId } + eventId)
    }

    /** An event the server answered a status change with: stored with the others and passed on. */
    fun mapEvent(event: Event2): Event2 {
        eventsRepository.saveEvents(listOf(event))
        return event
    }
}

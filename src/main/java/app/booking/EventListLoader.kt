package app.booking

import app.domain.event.Event2 as Event
import app.booking.ui.DateTimeUtils
import app.prefs.EventPrefs
import app.prefs.LoginPrefs
import app.repository.EventRepositoryImpl
import app.repository.SalonRepositoryImpl
import app.repository.AuthRepository
import app.repository.UserRepositoryImpl
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import app.async.TaggedFunctionAdapter
import java.util.ArrayList
import javax.inject.Inject
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single

/**
 * Loads events for the logged-in user and stores them in the event repository.
 */
@Suppress("MemberVisibilityCanBePrivate")
class EventListLoader
@Inject
constructor(
        authRepository: AuthRepository,
        val userRepository: UserRepositoryImpl,
        val eventRepository: EventRepositoryImpl,
        val salonRepository: SalonRepositoryImpl,
        val eventPrefsManager: EventPrefs,
        val userPrefsManager: LoginPrefs
) : AuthenticatedUseCase(authRepository) {

    // showScheduledPast moves the start one week earlier; statuses filter both the last-date
    // lookup and the fetch.
    fun loadEvents(statuses: ArrayList<EventStatus>, showScheduledPast: Boolean): Single<List<Event>> {
        // Start date taken from the repository, moved back a week when past events are requested
        val dateStr = DateTimeUtils.parseDateTime(eventRepository.getLastEventDate(statuses))?.let {
            // When no last date parses, dateStr stays null and is passed on as null.
            DateTimeUtils.formatServerDateTime(if (showScheduledPast) it.minusWeeks(1) else it)
        }

        // Master accounts load by user id, all others by salon id.
        val source = if(userPrefsManager.isLoggedInUserMaster()) {
            eventRepository.getMasterEvents(userPrefsManager.getLoggedInUserId(), statuses, dateStr)
        } else {
            eventRepository.getSalonEvents(userPrefsManager.getLoggedInSalonId(), statuses, dateStr)
        }
        val subscribed = source.subscribeOn(
            Schedulers.io()
        )
        // Each emitted list is written to eventRepository and then handed on unchanged.
        val storeEvents = StoreEventsLambda(this)
        val mapped = subscribed
            .map(TaggedFunctionAdapter(
                storeEvents,
                9
            ))
        return mapped
    }

    // Members the calendar screen (app.calendar2.CalendarPresenter2) reads.

    val eventPrefs: EventPrefs
        get() = eventPrefsManager

    /** Fetches and stores the events changed since the last stored date; emits how many came. */
    fun getEventCounters(sinceWeekAgo: Boolean): Single<Int> =
        loadEvents(ArrayList(EventStatus.values().toList()), sinceWeekAgo).map { it.size }

    /** The masters of the logged-in salon; none for a user without a salon. */
    fun getZalriTix(): Single<List<app.domain.salon.SalonMaster>> =
        if (userPrefsManager.getLoggedInSalonId() <= 0) Single.just(emptyList())
        else salonRepository.listMediaComments(userPrefsManager.getLoggedInSalonId())

    /** The stored events dated between the two Y-m-d bounds (either may be empty for no bound). */
    fun getWeekEvents(from: String?, to: String?): Single<List<Event>> =
        Single.fromCallable { eventRepository.database.getEventsBetween(from?.ifEmpty { null }, to?.ifEmpty { null }) }

    /** The stored working time as calendar details; fails when none is stored yet. */
    fun getWorkTimeDetails(): Single<app.model.CalendarWorkTimeDetails> =
        userRepository.getAccountSettings().map { app.model.CalendarWorkTimeDetails(it) }

    /** Whether new events may be added: a master only when the account allows creating events. */
    fun accountScheduleCache(): Single<Boolean> =
        Single.fromCallable { !userPrefsManager.isLoggedInUserMaster() || userRepository.database.canMasterCreateEvent() }

    /** Whether the event list is shown: a master only when the account allows changing events. */
    fun getAvailableTimeSlotsFrom(): Single<Boolean> =
        Single.fromCallable { !userPrefsManager.isLoggedInUserMaster() || userRepository.database.canMasterUpdateEvent() }

    /** The stored event with this id. */
    @Suppress("UNCHECKED_CAST")
    fun getData(eventId: Int): Single<Event> =
        Single.fromCallable(app.repository.TaskCallable(eventId, 2, this)) as Single<Event>

    /** The server side of the loader, as the calendar reloads the working time when none is stored. */
    val remote: EventListLoader get() = this

    /** The logged-in user's working time from the server. */
    fun loadData(): Single<app.model.WorkingTime> = userRepository.getAccountProfile(userPrefsManager.getLoggedInUserId())
}

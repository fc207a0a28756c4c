package app.booking

import app.async.TaggedFunctionAdapter
import app.repository.AuthRepository
import data.BookingStoreImpl
import data.CalendarRepositoryImpl
import data.EventsRepositoryImpl
import data.WorkingTimeStoreImpl
import managers.AlarmManagerHelper
import app.prefs.EventPrefs as EventPrefsManager
import app.prefs.LoginPrefs as UserPrefsManager
import repository.BookingStore
import repository.CalendarRepository
import repository.EventsRepository
import repository.WorkingTimeStore
import app.booking.ui.DateTimeUtils
import java.util.ArrayList
import javax.inject.Inject
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Loads calendar events for the logged-in salon or master.
 */
class CalendarEventsUseCase @Inject constructor(
    authRepository: AuthRepository,
    eventScheduler: CalendarRepositoryImpl,
    alarmScheduler: EventsRepositoryImpl,
    workingTimeStore: WorkingTimeStoreImpl,
    bookingStore: BookingStoreImpl,
    val eventPrefsManager: EventPrefsManager,
    val userPrefsManager: UserPrefsManager,
    val alarmSetter: AlarmManagerHelper

) : AuthenticatedUseCase(authRepository) {

    /**
     * The injected implementations are exposed only through their interface types.
     */
    val eventScheduler: CalendarRepository = eventScheduler
    val alarmScheduler: EventsRepository = alarmScheduler
    val workingTimeStore: WorkingTimeStore = workingTimeStore
    val bookingStore: BookingStore = bookingStore

    /**
     * Loads the events for the given ids, starting from the latest known event date.
     *
     * @param addressIds The ids to load events for.
     * @param forFilter Whether to start one week before the latest known event date.
     * @return A Single that emits the mapped events.
     */
    fun loadSlots(addressIds: ArrayList<Int>, forFilter: Boolean): Single<*> {
        val workingTimeApi = eventScheduler

        // When the latest date is missing or does not parse, formatDate stays null and events load
        // with no start date.
        var meetUpDate = DateTimeUtils.parseDateTime(workingTimeApi.lastEventDate(addressIds))

        var formatDate: String? = null

        if(meetUpDate != null){
            // For filtering the start moves back one week; a latest event on the 15th starts the
            // query on the 8th.
            if(forFilter) meetUpDate = meetUpDate.minusWeeks(1)
            formatDate = DateTimeUtils.formatServerDateTime(meetUpDate)
        }

        val userPrefs = userPrefsManager
        val single: Single<*> =
            if (userPrefs.isLoggedInUserAdmin()) {
                // The user preferences decide whether salon or master events load, and with which
                // id.
                workingTimeApi.getSalonEvents(userPrefs.getSalonId(), addressIds, formatDate)
            }
            else workingTimeApi.getMasterEvents(userPrefs.getUserId(), addressIds, formatDate)

        // The request's Single passes through g with Schedulers.io() before mapping.
        val onErrorResume = single.subscribeOn(Schedulers.io())

        val skillsLoader = CalendarEventsSaver(this)
        // SkillsLoader maps the events, wrapped with kind 5.
        val mapper = TaggedFunctionAdapter(skillsLoader, 5)

        return onErrorResume.map(mapper)
    }
}

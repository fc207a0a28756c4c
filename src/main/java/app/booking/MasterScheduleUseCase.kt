package app.booking

import app.booking.ui.EventSlots
import app.categories.KeyManager
import app.model.MasterWorkingTimeDetails
import app.prefs.EventPrefs
import app.repository.AuthRepository
import app.repository.EventRepositoryImpl
import app.repository.GeocodeRepository
import app.repository.SalonRepositoryImpl
import app.repository.UserRepositoryImpl
import io.reactivex.Completable
import io.reactivex.Single
import app.domain.salon.SalonMaster
import app.model.TemporaryWorkingTime
import app.model.WorkingTime
import app.domain.salon.SalonInfo
import com.selbenia.feelqueen.domain.entity.working_time.WorkTimeInterval
import javax.inject.Inject
import io.reactivex.schedulers.Schedulers

/**
 * Loads the master's profile, temporary dates, work interval and upcoming events in parallel, then
 * merges them into one MasterWorkingTimeDetails.
 */
class MasterScheduleUseCase @Inject constructor(
    authRepository: AuthRepository,
    private val userRepository: UserRepositoryImpl,
    val workingTimeRepository: SalonRepositoryImpl,
    val eventsRepository: EventRepositoryImpl,
    val eventPrefsManager: EventPrefs,
    geocodeRepository: GeocodeRepository,
    keyManager: KeyManager
) :
    GeocodingService(authRepository, geocodeRepository, keyManager) {

    /**
     * Returns the master's schedule: working time, work interval, temporary
     * enabled/disabled dates and slots built from the upcoming events
     * */
    fun getMasterSchedule(): Single<MasterWorkingTimeDetails> {
        val level = userRepository.getAccountLevel()
        // The fetched profile is written back through updateAccountProfile before it reaches zip,
        // so the stored copy matches what the schedule is built from.
        val workingTimeSingle = userRepository.getAccountProfile(level)
            .map { workingTime ->
                userRepository.updateAccountProfile(workingTime)
                workingTime
            }
            .subscribeOn(Schedulers.io())
        val temporaryWorkingTimeSingle = userRepository.getAccountMedia(level)
            .subscribeOn(Schedulers.io())
        // fromCallable defers the account lookup until subscription, so it runs on the io thread
        // set on the zipped Single.
        val masterWorkIntervalSingle = Single.fromCallable {
            userRepository.getCurrentAccount().profile?.workingTimeInterval ?: WorkTimeInterval.MEDIUM_30.minutes
        }
        val masterNextEventsSingle = eventsRepository.getEventTypes(level)
            .subscribeOn(Schedulers.io())


        // zip emits only once all four sources succeed; if any one fails, the whole schedule fails
        // with that error.
        return Single.zip(
            workingTimeSingle,
            temporaryWorkingTimeSingle,
            masterWorkIntervalSingle,
            masterNextEventsSingle
        ) { workingTime, temporaryWorkingTime, masterWorkInterval, masterNextEvents ->

            val eventS = EventSlots.buildSlots(
                masterWorkInterval,
                masterNextEvents
            )
            MasterWorkingTimeDetails(
                workingTime,
                masterWorkInterval,
                temporaryWorkingTime.enabledDates,
                temporaryWorkingTime.disabledDates,
                eventS,
            )
        }
            .subscribeOn(Schedulers.io())
    }

    /** The salon's masters (the schedule screen's master list). */
    fun getMasters(salonId: Int): Single<List<SalonMaster>> =
        workingTimeRepository.listMediaComments(salonId).subscribeOn(Schedulers.io())

    /** The one-off working time of the given masters of the salon between two dates (yyyy-MM-dd). */
    fun getMastersSchedule(salonId: Int, masterIds: List<Int>, from: String?, to: String?): Single<List<TemporaryWorkingTime>> =
        workingTimeRepository.listMediaByIds(salonId, masterIds, from, to).subscribeOn(Schedulers.io())

    /** Stores one master's one-off working time in the salon. */
    fun setMasterSchedule(salonId: Int, masterId: Int, schedule: TemporaryWorkingTime): Completable =
        workingTimeRepository.attachMedia(salonId, masterId, schedule).subscribeOn(Schedulers.io())

    /** Stores the logged-in master's own one-off working time. */
    fun setWorkingSchedule(schedule: TemporaryWorkingTime): Completable =
        userRepository.attachAccountMedia(schedule).subscribeOn(Schedulers.io())
    /** The salon's slot length in minutes, read from its info. */
    fun getSalonWorkTimeInterval(salonId: Int): Single<Int> =
        workingTimeRepository.getMediaById(salonId)
            .map { it.info?.workTimeInterval ?: WorkTimeInterval.MEDIUM_30.minutes }
            .subscribeOn(Schedulers.io())

    /** The logged-in master's slot length in minutes. */
    fun getUserWorkTimeInterval(): Single<Int> = Single.fromCallable {
        userRepository.getCurrentAccount().profile?.workingTimeInterval ?: WorkTimeInterval.MEDIUM_30.minutes
    }.subscribeOn(Schedulers.io())

    /** The salon's weekly working time. */
    fun getSalonWorkingTime(salonId: Int): Single<WorkingTime> = workingTimeRepository.listMediaByUser(salonId)

    /** The logged-in master's weekly working time. */
    fun getUserWorkingTime(): Single<WorkingTime> = userRepository.getAccountProfile(userRepository.getAccountLevel())

    /** Stores the salon's slot length in its info, then its weekly working time. */
    fun updateSalonInfo(salonId: Int, interval: Int, workingTime: WorkingTime): Completable =
        workingTimeRepository.getMediaById(salonId)
            .flatMap { salon ->
                val info = salon.info ?: SalonInfo()
                info.workTimeInterval = interval
                workingTimeRepository.updateMediaTags(salonId, info)
            }
            .ignoreElement()
            .andThen(workingTimeRepository.linkMedia(salonId, workingTime))
            .subscribeOn(Schedulers.io())

    /**
     * Stores the logged-in master's slot length, on the server and in the account kept on the phone (which the
     * screen reads it from), then the weekly working time.
     */
    fun updateWorkingTime(interval: Int, workingTime: WorkingTime): Completable =
        userRepository.getAccountBalance(interval)
            .ignoreElement()
            .andThen(Completable.fromAction {
                val account = userRepository.getCurrentAccount()
                account.profile?.workingTimeInterval = interval
                userRepository.saveAccount(account)
            })
            .andThen(userRepository.attachAccountProfile(workingTime))
            .subscribeOn(Schedulers.io())

    /**
     * A master's calendar as the booking screen offers times from it: the working time, the
     * temporarily enabled and disabled intervals and the slots the master's upcoming events take.
     */
    fun getCalendarWorkTimeDetails(userId: Int): Single<app.model.CalendarWorkTimeDetails> =
        Single.zip(
            userRepository.getAccountProfile(userId).subscribeOn(Schedulers.io()),
            userRepository.getAccountMedia(userId).subscribeOn(Schedulers.io()),
            eventsRepository.getEventTypes(userId).subscribeOn(Schedulers.io())
        ) { workingTime, temporaryWorkingTime, nextEvents ->
            val interval = WorkTimeInterval.MEDIUM_30.minutes
            app.model.CalendarWorkTimeDetails(
                workingTime, EventSlots.buildSlots(interval, nextEvents), interval,
                enabledWorkInterval = temporaryWorkingTime.enabledDates,
                disabledWorkIntervals = temporaryWorkingTime.disabledDates
            )
        }
}

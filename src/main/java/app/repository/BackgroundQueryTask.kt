/*
 * Runs one of fifteen small jobs on a worker thread, chosen by the index given at construction and
 * applied to the target object, which each branch casts to the type it expects. Indexes 0 to 13
 * mostly read from or write to repositories and presenters reached through the target. Any other
 * index falls to the heartbeat branch, which drains stored heartbeats and returns them compressed
 * and encoded. PortfolioRepository wraps an instance with index 0 in Observable.fromCallable, so
 * the work runs when subscribed and the return value is the emitted item. The index and the target
 * type must match, or the cast throws ClassCastException.
 */
package app.repository

import android.location.Address
import android.util.Base64OutputStream
import app.booking.AppRepository
import app.booking.EventListLoader
import app.booking.EventRepository
import app.booking.MasterScheduleUseCase
import app.booking.ProfileRepository
import app.booking.SkillsUseCase
import app.calendar2.CalendarPresenter2
import app.heartbeat.HeartbeatController
import app.heartbeat.HeartbeatInfo
import logging.Logger
import app.mainscreen.MainDataRepository
import app.map.LocationDetails
import app.map.SearchMapPresenter
import app.result.RegisterState
import app.tutorial.ui.TutorialPresenter
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.Callable
import java.util.zip.GZIPOutputStream

class BackgroundQueryTask(
    val index: Int,
    val target: Any
) : Callable<Any?> {
    override fun call(): Any? {
        when (this.index) {
            0 -> {
                val portfolioRepository = this.target as PortfolioRepository
                // Returns the stored thumbnail list; PortfolioRepository.listBookmarkFolders emits
                // this value.
                return portfolioRepository.dbManager.portfolioThumbnails
            }
            1 -> {
                val eventRepository = this.target as EventRepository
                // The salon id is read from the user preferences at call time, so the flags follow
                // whoever is signed in when the task runs.
                return eventRepository.salonRepo.getMediaFlags(eventRepository.userPrefsManager.getLoggedInSalonId(), true)
            }
            2 -> {
                val eventListLoader = this.target as EventListLoader
                val userPrefs = eventListLoader.userPrefsManager
                // True for an admin, or when no positive salon id is stored; for example a
                // non-admin with salon id 7 gives false, while salon id 0 gives true whether or
                // not the user is an admin.
                return userPrefs.isLoggedInUserAdmin() || userPrefs.getLoggedInSalonId() <= 0
            }
            // Returns the target itself, so the callable only moves a value the caller already has
            // onto the Rx chain.
            3 -> return this.target as RegisterState
            4 -> {
                val profileRepository = this.target as ProfileRepository
                // The clear is a side effect; the returned false is fixed and does not report
                // whether the clear succeeded.
                profileRepository.eventRepo.clearAccountSession()
                return false
            }
            5 -> {
                val skillsUseCase = this.target as SkillsUseCase
                val arrayList = ArrayList<Any?>()
                val repository = skillsUseCase.skillsService
                // Map points are added before map areas, so a consumer reading by position sees
                // all points first; the casts assume both calls return collections.
                arrayList.addAll(repository.repository.listMapPoints2() as Collection<Any?>)
                arrayList.addAll(repository.repository.listMapAreas() as Collection<Any?>)
                return arrayList
            }
            6 -> {
                val appRepository = this.target as AppRepository
                val repository = appRepository.settingsService
                val settings = repository.getSearchSettings()
                // Fill the location from the profile address only when no city is stored yet
                if ((settings.city ?: "").isBlank() && appRepository.userPrefsManager.getLoggedInUserId() != -1) {
                    // Reached only for a signed-in user (id other than -1) whose stored city is
                    // null or whitespace, since the elvis treats a null city as blank.
                    val profileAddress = appRepository.accountService.getCurrentAccount().address
                    // A missing profile address sets both fields to empty strings, which are still
                    // persisted, so the next call finds a blank city and reads the profile again.
                    settings.city = profileAddress?.city ?: ""
                    settings.countryDetails = profileAddress?.country ?: ""
                    repository.setCity(settings.city)
                    repository.saveCountryDetails(settings.countryDetails)
                }
                // Returns the same settings object, mutated in place when the profile fill ran.
                return settings
            }
            7 -> {
                val masterScheduleUseCase = this.target as MasterScheduleUseCase
                masterScheduleUseCase.eventsRepository.reset()
                return false
            }
            8 -> {
                val tutorialPresenter = this.target as TutorialPresenter<*>
                val geocoder = tutorialPresenter.geocoder
                // Both coordinates are null when the presenter has no location, and then nothing
                // is geocoded or saved.
                val location = tutorialPresenter.location?.latitude
                val location2 = tutorialPresenter.location?.longitude
                var city: String? = null
                var country: String? = null
                if (location != null && location2 != null) {
                    var addressList: List<Address>? = null
                    if (geocoder != null) {
                        try {
                            // Asks the platform geocoder for up to five addresses; only the first
                            // one is used below.
                            addressList = geocoder.getFromLocation(location, location2, 5)
                        } catch (e: IOException) {
                            // An I/O failure is logged and leaves addressList null, so the stored
                            // city and country stay unchanged.
                            Logger.error(e)
                        }
                    }
                    if (addressList != null && addressList.isNotEmpty()) {
                        city = addressList[0].locality
                        country = addressList[0].countryName
                    }
                }
                // Saves only when both values are non-blank, so a result with a locality but no
                // country name writes nothing.
                if (!(city == null || city.isBlank() || country == null || country.isBlank())) {
                    val dataManager = tutorialPresenter.interactor.settingsService
                    dataManager.setCity(city)
                    dataManager.saveCountryDetails(country)
                }
                return Unit
            }
            9 -> {
                val calendarPresenter2 = this.target as CalendarPresenter2<*>
                // A null master list becomes an empty list, so this branch does not return null.
                return calendarPresenter2.availableMasters ?: ArrayList<Any?>()
            }
            10 -> {
                val searchMapPresenter = this.target as SearchMapPresenter<*>
                val minskLocation = SearchMapPresenter.MINSK_LOCATION
                val latitude = searchMapPresenter.lastLocation?.latitude
                val longitude = searchMapPresenter.lastLocation?.longitude
                return LocationDetails("", "", null)
            }
            11 -> return this.target as Pair<*, *>
            12 -> {
                val mainDataRepository = this.target as MainDataRepository
                // Any exception thrown by the load propagates out of call and reaches the Rx
                // subscriber as an error.
                return mainDataRepository.apiService.loadMainData()
            }
            13 -> {
                return UserMetadata.persistMetadata(this.target as UserMetadata)
            }
            else -> {
                val heartbeatController = this.target as HeartbeatController
                // Holding the controller's monitor keeps the read and the delete together with
                // respect to any other code that locks the same controller, so two such drains do
                // not both return the same entries.
                synchronized(heartbeatController) {
                    val heartBeatInfo = heartbeatController.storageProvider.get()
                    val list = heartBeatInfo.getAllHeartbeats()
                    // Storage is cleared right after the read, and the in-memory list is what gets
                    // serialized below.
                    heartBeatInfo.deleteAllHeartbeats()
                    val jSONArray = JSONArray()
                    var i = 0
                    while (i < list.size) {
                        val b3 = list[i] as HeartbeatInfo
                        val jSONObject = JSONObject()
                        jSONObject.put("agent", b3.getUserAgent())
                        // Each heartbeat becomes an object holding its user agent and an array of
                        // its used dates.
                        jSONObject.put("dates", JSONArray(b3.getUsedDates() as Collection<Any?>))
                        jSONArray.put(jSONObject)
                        i += 1
                    }
                    val jSONObject2 = JSONObject()
                    jSONObject2.put("heartbeats", jSONArray)
                    // The payload has the shape
                    // {"heartbeats":[{"agent":…,"dates":[…]}],"version":"2"}, with the version
                    // stored as a string.
                    jSONObject2.put("version", "2")
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    // 11 = URL_SAFE | NO_WRAP | NO_PADDING
                    Base64OutputStream(byteArrayOutputStream, 11).use { base64OutputStream ->
                        GZIPOutputStream(base64OutputStream).use { gZIPOutputStream ->
                            gZIPOutputStream.write(jSONObject2.toString().toByteArray(charset("UTF-8")))
                        }
                    }
                    // Read only after both use blocks have closed: closing GZIP writes its trailer
                    // and closing Base64 flushes its last partial group, so reading earlier would
                    // give truncated output.
                    return byteArrayOutputStream.toString("UTF-8")
                }
            }
        }
    }
}

/*
 * Implements MediaService as a thin layer over salon data. Most methods pass their arguments
 * straight to the authorized ApiServices salon or workingTime endpoints and return the result
 * unchanged. A few methods read or write the local AdvertRepository or the login preferences
 * instead. JSON bodies for the salon location and for a master's skill and service lists are built
 * here; other request bodies come from the app.api builder functions. Apart from its three
 * injected collaborators the class holds no state, so calls need no order. The one exception is
 * removeMedia, which stores the salon locally and then records its id as the logged-in salon.
 */
package app.repository

import app.advert.data.AdvertRepository
import app.api.ApiServices
import app.api.createCustomSkillRequest
import app.api.createEmployeeRequest
import app.api.createImageRequest
import app.api.createSalonRequest
import app.api.toIdList
import app.api.toJsonRequestBody
import app.domain.location.LocationAddress
import app.domain.salon.SalonDetails
import app.domain.salon.SalonInfo
import app.model.TemporaryWorkingTime
import app.model.WorkingTime
import app.prefs.LoginPrefs
import app.result.Optional
import app.service.MediaService
import logging.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Named

/**
 * networkUtils is the ApiServices bound under the name authorized, dbManager is the local
 * AdvertRepository and userPrefsManager the login preferences; the class keeps no other fields.
 */
class SalonRepositoryImpl @Inject constructor(

    @Named("authorized")
    private val networkUtils: ApiServices,

    private val dbManager: AdvertRepository,

    private val userPrefsManager: LoginPrefs

) : MediaService {
    /**
     * Reads the salon's interval from local storage only, with no network call, and converts it to
     * Int with toInt().
     */
    override fun countMedia(salonId: Int): Int {
        return dbManager.getSalonInterval(salonId).toInt()
    }

    /**
     * Returns the booking query from the workingTime API; the third getSalonBooking argument is
     * always null here, and page may be null as well.
     */
    override fun queryMedia(salonId: Int, page: String?, serviceIds: List<Int>, masterIds: ArrayList<Int>, otherFreeMasterIds: ArrayList<Int>, otherBusyMasterIds: List<Int>) =
        networkUtils.workingTime().getSalonBooking(salonId, page, null, serviceIds, masterIds, otherFreeMasterIds, otherBusyMasterIds)

    override fun listMediaGroups(id: Int) = networkUtils.salon().getSalonPurchases(id)

    override fun getMediaDetail(salonId: Int) = networkUtils.salon().getSalonBalance(salonId)

    override fun listMediaVersions(salonId: Int) = networkUtils.salon().getSalonBills(salonId)

    override fun unlockMedia(salonId: Int) = networkUtils.salon().createSalonBill(salonId)

    /**
     * Takes no salon id: getSalonInvitation is called with no arguments.
     */
    override fun getMediaQuota() = networkUtils.salon().getSalonInvitation()

    override fun resetMedia(id: Int) = networkUtils.salon().sendSalonInvitation(id)

    override fun lockMedia(salonId: Int) = networkUtils.salon().rejectSalonInvitation(salonId)

    /**
     * Edits the existing service salonServiceId; the body comes from createCustomSkillRequest, the
     * same builder findMediaByArea uses to create a service, so both send the same fields.
     */
    override fun findMediaNearby(salonId: Int, salonServiceId: Int, title: String, description: String, duration: String?, minutes: Double, price: Int)
        = networkUtils.salon().updateSalonService(salonId, salonServiceId, createCustomSkillRequest(title, description, duration, minutes, price))

    override fun listMediaComments(salonId: Int) = networkUtils.salon().getSalonEmployees(salonId)

    /**
     * Creates a new master in the salon; the first createEmployeeRequest argument is null here,
     * the slot searchMediaFull fills with isLeader when it updates a master.
     */
    override fun searchMedia(salonId: Int, phone: String?, firstName: String, lastName: String, masterAdmin: Boolean, salonAdmin: Boolean) =
        networkUtils.salon().createSalonMaster(salonId, createEmployeeRequest(null, phone, firstName, lastName, masterAdmin, salonAdmin))

    /**
     * Writes only to local storage through dbManager.updateLocation; nothing is sent to the
     * server.
     */
    override fun setMediaKey(salonId: Int, name: String, comment: String) = dbManager.updateLocation(salonId, name, comment)

    /**
     * Unlike loadWorkingTimes, this passes an empty masterIds list on to the server as is, and
     * both dates may be null.
     */
    override fun listMediaByIds(salonId: Int, masterIds: List<Int>, dateFrom: String?, dateTo: String?) = networkUtils.workingTime().getSalonTemporaryWorkingTime(salonId, masterIds, dateFrom, dateTo)

    /**
     * The masters' temporary working times in the date range, under the name the calendar calls it by; with no
     * masters (a master without a salon) there are none to ask for.
     */
    fun loadWorkingTimes(salonId: Int, masterIds: List<Int>, dateFrom: String, dateTo: String): io.reactivex.Single<List<TemporaryWorkingTime>> =
        if (masterIds.isEmpty()) io.reactivex.Single.just(emptyList()) else listMediaByIds(salonId, masterIds, dateFrom, dateTo)

    /**
     * Sends createSalonRequest(title, comment) to updateSalon; findMediaByName uses the same
     * builder to create a salon, so the second field carries comment here and duration there.
     */
    override fun findMediaByKey(salonId: Int, title: String, comment: String?) = networkUtils.salon().updateSalon(salonId, createSalonRequest(title, comment))

    override fun getMediaOwner(salonId: Int) = networkUtils.salon().getSalonLegal(salonId)

    override fun saveMedia(salonId: Int, it: SalonInfo) = networkUtils.salon().updateSalonInfo(salonId, it)

    override fun getMediaRange(salonId: Int, masterId: Int) = networkUtils.salon().getSalonMaster(salonId, masterId)

    /**
     * Replaces the salon's regular working time on the server; the device copy that
     * getWorkingTimes reads is not touched here.
     */
    override fun linkMedia(salonId: Int, workingTime: WorkingTime) = networkUtils.workingTime().updateSalonWorkingTime(salonId, workingTime)

    /**
     * Named arguments map serviceIds to services and skillIds to skills, so this method's
     * parameter order need not match getSalonSkills.
     */
    override fun replaceMediaItems(salonId: Int, serviceIds: ArrayList<Int>, skillIds: ArrayList<Int>) =
        networkUtils.salon().getSalonSkills(salonId, services = serviceIds, skills = skillIds)

    /**
     * Sets the services of one master: the ids pass through toIdList into a JSONArray under the
     * key services, and the object is sent as a JSON request body.
     */
    override fun listMediaPage(salonId: Int, masterId: Int, skills: ArrayList<Int>) =
        with(networkUtils.salon()) {
            updateSalonMasterServices(salonId, masterId, JSONObject().apply { put("services", JSONArray(toIdList(skills))) }.toString().toJsonRequestBody())
        }

    /**
     * Here ids go to skills and group to services; getSalonCustomSkills relies on this by passing
     * its skill ids first.
     */
    override fun reorderMedia(salonId: Int, ids: ArrayList<Int>, group: ArrayList<Int>) =
        networkUtils.salon().getSalonServices(salonId, skills = ids, services = group)

    /**
     * Builds the location body by hand, one key per LocationAddress field, and sends it through
     * updateSalonLocation.
     */
    override fun createSalonLocation(salonId: Int, location: LocationAddress) =
        with(networkUtils.salon()) {
            updateSalonLocation(salonId, JSONObject().apply {
                // org.json throws JSONException for a non-finite number such as a NaN lat; any
                // keys put before the failure stay in the body.
                try {
                    put("country", location.country)
                    put("city", location.city)
                    put("address", location.address)
                    put("place", location.place)
                    put("lat", location.lat)
                    put("lng", location.lng)
                    put("metro_station_id", location.metroStationId)
                } catch (ex: JSONException) {
                    // The exception is only logged, so the request still goes out with whatever
                    // keys were put.
                    Logger.error(ex)
                }
            }.toString().toJsonRequestBody())
        }

    override fun findMediaByArea(salonId: Int, title: String, description: String, duration: String?, minutes: Double, price: Int)
        = networkUtils.salon().createSalonService(salonId, createCustomSkillRequest(title, description, duration, minutes, price))

    /**
     * The raw image bytes become the request body through createImageRequest; bytes is this
     * method's first parameter, while salonId comes first in the API call.
     */
    override fun uploadMedia(bytes: ByteArray, salonId: Int) = networkUtils.salon().updateSalonAvatar(salonId, createImageRequest(bytes))

    /**
     * Creates a salon, so no salon id is passed; duration fills the second createSalonRequest
     * slot.
     */
    override fun findMediaByName(title: String, duration: String?) = networkUtils.salon().createSalon(createSalonRequest(title, duration))

    /**
     * Asks for the masters free at dateTime, given the candidate ids and the busyIds.
     */
    override fun filterMedia(salon: Int, dateTime: String, ids: ArrayList<Int>, busyIds: ArrayList<Int>) = networkUtils.salon().getSalonFreeMasters(salon, dateTime, ids, busyIds)

    /**
     * Reads the salon's badge from local storage only and wraps it in Optional for the caller.
     */
    override fun getMediaFlags(salonId: Int, isNeed: Boolean) = Optional(dbManager.getBadge(salonId, isNeed))

    /**
     * Saves the salon as a one-element list through saveBadges, then records its id under
     * logged_in_salon_id, so anything reading that key afterwards finds the salon already stored.
     */
    override fun removeMedia(salon: SalonDetails) {
        dbManager.saveBadges(listOf(salon))
        userPrefsManager.putInt("logged_in_salon_id", salon.id)
    }

    /**
     * Fetches the full salon from the server; nothing is cached locally here.
     */
    override fun getMediaById(salonId: Int) = networkUtils.salon().getSalon(salonId)

    override fun listMediaTags(salonId: Int, seed: String) = networkUtils.salon().getSalonApplicants(salonId, seed)

    override fun updateMediaTags(salonId: Int, salon: SalonInfo) = networkUtils.salon().replaceSalonInfo(salonId, salon)

    override fun listMediaAlbums(salonId: Int) = networkUtils.salon().getZalriTix(salonId)

    /**
     * Updates master updMasterId; isLeader may be null, and it fills the createEmployeeRequest
     * slot that searchMedia leaves null.
     */
    override fun searchMediaFull(salonId: Int, updMasterId: Int, phone: String?, firstName: String, lastName: String, masterAdmin: Boolean, salonAdmin: Boolean, isLeader: Boolean?) =
        with(networkUtils.salon()) {
            updateSalonMaster(salonId, updMasterId, createEmployeeRequest(isLeader, phone, firstName, lastName, masterAdmin, salonAdmin))
        }

    override fun deleteMedia(salonId: Int) = networkUtils.salon().requestSalonCall(salonId)

    override fun getMediaStats(salonId: Int) = networkUtils.salon().getSalonDeeplink(salonId)

    /**
     * Calls deleteSalon for salonId.
     */
    override fun publishMedia(salonId: Int) = networkUtils.salon().deleteSalon(salonId)

    /**
     * Makes the same deleteSalonAvatar call as deleteAvatar.
     */
    override fun unpublishMedia(salonId: Int) = networkUtils.salon().deleteSalonAvatar(salonId)

    /**
     * Removes master creatorId from the salon; hideMedia makes the matching add call.
     */
    override fun moveMedia(salonId: Int, creatorId: Int) = networkUtils.salon().deleteSalonMaster(salonId, creatorId)

    override fun hideMedia(salonId: Int, masterId: Int) = networkUtils.salon().addSalonMaster(salonId, masterId)

    /**
     * Same body shape as listMediaPage, but under the key skills and sent to
     * updateSalonMasterSkills.
     */
    override fun addMediaItems(salonId: Int, masterId: Int, skills: ArrayList<Int>) =
        with(networkUtils.salon()) {
            updateSalonMasterSkills(salonId, masterId, JSONObject().apply { put("skills", JSONArray(toIdList(skills))) }.toString().toJsonRequestBody())
        }

    override fun listMediaByUser(salonId: Int) = networkUtils.workingTime().getSalonWorkingTime(salonId)

    /**
     * missedBookingId is passed as the id of the salon service to delete.
     */
    override fun showMedia(salonId: Int, missedBookingId: Int) = networkUtils.salon().deleteSalonService(salonId, missedBookingId)

    /**
     * serviceIds holds a TemporaryWorkingTime, sent as that master's temporary working time in the
     * salon.
     */
    override fun attachMedia(salonId: Int, masterId: Int, serviceIds: TemporaryWorkingTime) = networkUtils.workingTime().updateMasterTemporaryWorkingTime(salonId, masterId, serviceIds)

    // No-op.
    override fun clear() {}

    override fun deleteAvatar(salonId: Int) = networkUtils.salon().deleteSalonAvatar(salonId)

    /** The salon's skills among the given skill and service ids (skills[] and services[]). */
    fun getSalonSkills(salonId: Int, skillIds: ArrayList<Int>, serviceIds: ArrayList<Int>) =
        replaceMediaItems(salonId, serviceIds, skillIds)

    /** The salon's own services among the given skill and service ids. */
    fun getSalonCustomSkills(salonId: Int, skillIds: ArrayList<Int>, serviceIds: ArrayList<Int>) =
        reorderMedia(salonId, skillIds, serviceIds)

    /** The first page (40 adverts) of the salon's active adverts. */
    override fun getAdverts(salonId: Int) =
        networkUtils.adverts().getSalonAdverts(salonId, null, null, 0, 0, null, null, null, null, 40, 1)

    /** The salon's catalog skills (GET salons/{id}/skills), optionally narrowed to the given skill and service ids. */
    fun getSalonSkills(salonId: Int, skillIds: List<Int>?, serviceIds: List<Int>?): io.reactivex.Single<List<app.skills.model.Skill>> =
        networkUtils.salon().getSalonSkills(salonId, skillIds, serviceIds).map { it as List<app.skills.model.Skill> }

    /** The categories of the salon's catalog skills: one per parent skill, holding the salon's skills of it. */
    fun getSalonCategories(salonId: Int, skillIds: List<Int>?, serviceIds: List<Int>?): io.reactivex.Single<List<app.skills.model.SkillCategory>> =
        getSalonSkills(salonId, skillIds, serviceIds).map { skills ->
            skills.groupBy { it.getParentSkillId() }
                .map { (parentId, group) -> app.skills.model.SkillCategory(id = parentId, skills = ArrayList(group)) }
        }

    /** Whether the salon's registration has a sixth, payment step: the stored account takes online payment. */
    fun loadSchedule(): Boolean = (dbManager.getUser(true) as? app.domain.master.Master)?.isOnlinePaymentEnabled() == true

    /**
     * Answers through loadSchedule: true only when the stored user is a Master with online payment
     * enabled; any other user type or a missing user gives false.
     */
    override fun load(): Boolean = loadSchedule()

    /** The working time kept on the device. */
    fun getWorkingTimes(): WorkingTime = dbManager.workingTime

    /** The working time kept on the device, under the name the schedule reads it by. */
    fun loadAll(): WorkingTime = getWorkingTimes()
}

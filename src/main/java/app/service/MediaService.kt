package app.service

import app.domain.location.LocationAddress
import app.domain.master.Master
import app.domain.master.User
import app.domain.salon.SalonAvatar
import app.domain.salon.SalonBalance
import app.domain.salon.SalonBills
import app.domain.salon.SalonDetails
import app.result.Optional
import app.domain.salon.SalonEmployee
import app.domain.salon.SalonInfo
import app.domain.salon.SalonInvitation
import app.domain.salon.SalonLegal
import app.domain.salon.SalonMaster
import app.domain.salon.SalonPurchases
import app.model.SalonWorkingTime
import app.model.TemporaryWorkingTime
import app.model.WorkingTime
import app.skills.model.PivotedSkill
import app.skills.model.SalonSkills
import app.skills.model.Skill
import io.reactivex.Completable
import io.reactivex.Single
import model.LinkData

/** Implemented by app.repository.SalonRepositoryImpl. */
interface MediaService {
    fun countMedia(salonId: Int): Int
    fun queryMedia(salonId: Int, page: String?, serviceIds: List<Int>, masterIds: ArrayList<Int>, otherFreeMasterIds: ArrayList<Int>, otherBusyMasterIds: List<Int>): Single<List<SalonWorkingTime>>
    fun listMediaGroups(id: Int): Single<List<SalonPurchases>>
    fun getMediaDetail(salonId: Int): Single<SalonBalance>
    fun listMediaVersions(salonId: Int): Single<List<SalonBills>>
    fun unlockMedia(salonId: Int): Completable
    fun getMediaQuota(): Single<SalonInvitation>
    fun resetMedia(id: Int): Completable
    fun lockMedia(salonId: Int): Completable
    fun findMediaNearby(salonId: Int, salonServiceId: Int, title: String, description: String, duration: String?, minutes: Double, price: Int): Single<SalonSkills>
    fun listMediaComments(salonId: Int): Single<List<SalonMaster>>
    fun searchMedia(salonId: Int, phone: String?, firstName: String, lastName: String, masterAdmin: Boolean, salonAdmin: Boolean): Single<SalonEmployee>
    fun setMediaKey(salonId: Int, name: String, comment: String)
    fun listMediaByIds(salonId: Int, masterIds: List<Int>, dateFrom: String?, dateTo: String?): Single<List<TemporaryWorkingTime>>
    fun findMediaByKey(salonId: Int, title: String, comment: String?): Single<SalonDetails>
    fun getMediaOwner(salonId: Int): Single<SalonLegal>
    fun saveMedia(salonId: Int, it: SalonInfo): Single<SalonInfo>
    fun getMediaRange(salonId: Int, masterId: Int): Single<Master>
    fun linkMedia(salonId: Int, workingTime: WorkingTime): Completable
    fun replaceMediaItems(salonId: Int, serviceIds: ArrayList<Int>, skillIds: ArrayList<Int>): Single<List<PivotedSkill>>
    fun listMediaPage(salonId: Int, masterId: Int, skills: ArrayList<Int>): Single<List<Skill>>
    fun reorderMedia(salonId: Int, ids: ArrayList<Int>, group: ArrayList<Int>): Single<List<SalonSkills>>
    fun createSalonLocation(salonId: Int, location: LocationAddress): Single<LocationAddress>
    fun findMediaByArea(salonId: Int, title: String, description: String, duration: String?, minutes: Double, price: Int): Single<SalonSkills>
    fun uploadMedia(bytes: ByteArray, salonId: Int): Single<SalonAvatar>
    fun findMediaByName(title: String, duration: String?): Single<SalonDetails>
    fun filterMedia(salon: Int, dateTime: String, ids: ArrayList<Int>, busyIds: ArrayList<Int>): Single<List<SalonMaster>>
    fun getMediaFlags(salonId: Int, isNeed: Boolean): Optional<SalonDetails?>
    fun removeMedia(salon: SalonDetails)
    fun getMediaById(salonId: Int): Single<SalonDetails>
    fun listMediaTags(salonId: Int, seed: String): Single<List<User>>
    fun updateMediaTags(salonId: Int, salon: SalonInfo): Single<SalonInfo>
    fun listMediaAlbums(salonId: Int): Single<List<SalonEmployee>>
    fun searchMediaFull(salonId: Int, updMasterId: Int, phone: String?, firstName: String, lastName: String, masterAdmin: Boolean, salonAdmin: Boolean, isLeader: Boolean?): Single<SalonEmployee>
    fun deleteMedia(salonId: Int): Completable
    fun getMediaStats(salonId: Int): Single<LinkData>
    fun publishMedia(salonId: Int): Completable
    fun unpublishMedia(salonId: Int): Completable
    fun moveMedia(salonId: Int, creatorId: Int): Completable
    fun hideMedia(salonId: Int, masterId: Int): Completable
    fun addMediaItems(salonId: Int, masterId: Int, skills: ArrayList<Int>): Single<List<Skill>>
    fun listMediaByUser(salonId: Int): Single<WorkingTime>
    fun showMedia(salonId: Int, missedBookingId: Int): Completable
    fun attachMedia(salonId: Int, masterId: Int, serviceIds: TemporaryWorkingTime): Completable
    fun clear()

    /** The salon's share link, under the name the salon profile reads. */
    fun getSalon(salonId: Int): Single<LinkData> = getMediaStats(salonId)

    /** The request that the salon call back, under the name the salon profile reads. */
    fun getSalonFeedback(salonId: Int): Completable = deleteMedia(salonId)

    /** The salon's masters, under the name the employee list reads. */
    fun getSalonEmployees(salonId: Int): Single<List<SalonEmployee>> = listMediaAlbums(salonId)

    /** Takes the master [employeeId] out of the salon. */
    fun removeEmployee(salonId: Int, employeeId: Int): Completable = moveMedia(salonId, employeeId)

    /** Renames the salon and sets its phone (PUT salons/{id}). */
    fun updateSalon(salonId: Int, name: String, phone: String?): Single<SalonDetails> = findMediaByKey(salonId, name, phone)

    /** Creates a salon with this name and phone. */
    fun createSalon(name: String, phone: String?): Single<SalonDetails> = findMediaByName(name, phone)

    fun deleteAvatar(salonId: Int): Completable


    /** Sets the salon master's catalogue skills (the "skills" body of addMediaItems). */
    fun addEmployeeSkills(salonId: Int, masterId: Int, skills: List<Skill>): Single<List<Skill>> =
        addMediaItems(salonId, masterId, ArrayList(skills.map { it.id }))

    /** Sets the salon master's own salon services (the "services" body of listMediaPage). */
    fun addMasterAddedSkills(salonId: Int, masterId: Int, skills: List<Skill>): Single<List<Skill>> =
        listMediaPage(salonId, masterId, ArrayList(skills.map { it.id }))

    /**
     * Before a user invited as the admin of salon [salonId] registers: joins that salon by
     * accepting its invitation ([resetMedia]: POST api/v2/salons/{id}/invitation).
     */
    fun createSalon(salonId: Int): Completable = resetMedia(salonId)

    /** The salon's active adverts, as its profile lists them for a visitor. */
    fun getAdverts(salonId: Int): Single<List<app.advert.Advert>>
    /** The salon's booking slots from [startDate] (GET salons/{id}/booking), with the id lists the booking form holds. */
    fun findClients(salonId: Int, startDate: String?, masterIds: List<Int?>?, skillIds: ArrayList<Int?>?, serviceIds: ArrayList<Int?>?, excludedEvents: List<Int?>?): Single<List<SalonWorkingTime>> =
        queryMedia(salonId, startDate, masterIds.orEmpty().filterNotNull(), ArrayList(skillIds.orEmpty().filterNotNull()),
            ArrayList(serviceIds.orEmpty().filterNotNull()), excludedEvents.orEmpty().filterNotNull())

    /** Stores the salon's new avatar (big and small image) with the salon kept on the device, if it is kept. */
    fun saveAvatar(salonId: Int, bigAvatar: String?, avatar: String?) {
        val salon = getMediaFlags(salonId, false).value ?: return
        salon.bigAvatar = bigAvatar
        salon.avatar = avatar
        removeMedia(salon)
    }

    /** [saveAvatar] under the name the avatar removal step calls (empty images). */
    fun fetch(salonId: Int, bigAvatar: String?, avatar: String?) = saveAvatar(salonId, bigAvatar, avatar)

    /** Whether the salon registration has a payment step (the step counters' "of 4/5"), as SalonRepositoryImpl.loadSchedule tells. */
    fun load(): Boolean
}

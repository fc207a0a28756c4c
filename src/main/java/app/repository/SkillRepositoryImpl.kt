/*
 * Serves skill and service data from two sources: a local store (dbManager) and two API clients.
 * Local reads and writes run synchronously and return their results directly. Server calls build
 * request bodies and return the client's Single. Several list methods wrap callable classes in
 * Single.fromCallable. Those callables run only when the Single is subscribed, on whatever
 * scheduler the subscriber picks. The methods at the end give some of these operations the names
 * other steps call.
 */
package app.repository

import app.api.ApiServices
import app.api.RequestBodies
import app.advert.data.AdvertRepository
import app.service.MapService
import app.skills.model.PivotedSkill
import app.skills.model.Skill
import app.skills.model.SkillCategory
import app.skills.model.SalonSkills
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Named
import io.reactivex.Single
import timber.log.Timber

class SkillRepositoryImpl @Inject constructor(
    @Named("login")
    val loginNetworkUtils: ApiServices,
    @Named("authorized")
    val networkUtils: ApiServices,
    val dbManager: AdvertRepository
) : MapService {
    /**
     * The flags (true, false) differ from listMapVisible, which passes (attached, true) to the
     * same callable.
     */
    override fun listMapMarkers(): Single<List<SkillCategory>> =
        Single.fromCallable(SalonFlagCallable(this, true, false)) as Single<List<SkillCategory>>

    override fun getMapCluster(salonId: Int): List<SalonSkills> =
        dbManager.getAdvertsInCategory(salonId)

    /**
     * Only skills in state NEW_ATTACHED or UPDATED are sent. The body is one JSON object keyed by
     * skill id. E.g. skill 5 NEW_ATTACHED and skill 7 ATTACHED yield only key "5". With no
     * matching skills the body is "{}". A repeated id keeps the last value put.
     */
    override fun listMapRegions(skills: List<Skill>): Single<Any> {
        val masterApi =
            networkUtils.masterLegacy()
        val json = JSONObject()
        skills.filter { it.state == SkillState.NEW_ATTACHED || it.state == SkillState.UPDATED }
            .forEach {
                try {
                    json.put(it.id.toString(), RequestBodies.priceDurationJson(it))
                } catch (e: JSONException) {
                    // A skill that fails to serialize is passed to Timber.e and left out. The
                    // other skills are still sent.
                    Timber.e(e)
                }
            }
        // The whole JSON object goes out as one request body through the master API.
        return masterApi.attachSkills(RequestBodies.toJsonRequestBody(json.toString()))
    }

    /**
     * Uses the login client, not the authorized one. The catalog's skills: its categories' sub-skills.
     */
    override fun listMapPoints() = loginNetworkUtils.skills().getSkillCategories().map { list -> list.flatMap { it.skills.orEmpty() } }

    /**
     * Deletes one service of the given master through the authorized client.
     */
    override fun getMapTile(masterId: Int, serviceId: Int) =
        networkUtils.masterLegacy()
            .deleteService(masterId, serviceId)

    /**
     * Unlike listMapRegions, this picks skills by isSaved rather than by state and posts them to
     * the salon API for salonId.
     */
    override fun addMapLayers(salonId: Int, skills: ArrayList<Skill>): Single<List<PivotedSkill>> {
        val salonApi =
            networkUtils.salon()
        val json = JSONObject()
        skills.filter { it.isSaved }
            .forEach {
                try {
                    json.put(it.id.toString(), RequestBodies.priceDurationJson(it))
                } catch (e: JSONException) {
                    // A skill that fails to serialize is logged and left out; the rest are still
                    // sent.
                    Timber.e(e)
                }
            }
        return salonApi.updateSalonSkills(salonId, RequestBodies.toJsonRequestBody(json.toString()))
    }

    /**
     * Both flags are passed to the callable unchanged.
     */
    override fun listMapLayers(salonId: Int, flagA: Boolean, flagB: Boolean): Single<List<SkillCategory>> =
        Single.fromCallable(SalonLoadCallable(this, salonId, flagA, flagB)) as Single<List<SkillCategory>>

    override fun listMapPoints2(): List<Skill> = dbManager.getRecentAdverts()

    override fun listMapRoutes(salonId: Int): List<PivotedSkill> =
        dbManager.getChildCategories(salonId)

    /**
     * Gson serializes the ids as a JSON array string, e.g. [3, 8] becomes "[3,8]".
     */
    override fun geocodeIds(ids: List<Int>) =
        networkUtils.masterLegacy()
            .deleteSkills(Gson().toJson(ids))

    override fun listMapAreas(): List<SalonSkills> = dbManager.getDrafts()

    /**
     * Updates the existing custom service serviceId; note may be null and is passed on as given.
     */
    override fun findMapPlace(
        masterId: Int,
        serviceId: Int,
        title: String,
        description: String,
        note: String?,
        price: Double,
        duration: Int
    ): Single<SalonSkills> =
        networkUtils.masterLegacy()
            .updateService(
                masterId,
                serviceId,
                RequestBodies.createCustomSkillRequest(
                    title,
                    description,
                    note,
                    price,
                    duration
                )
            )

    override fun saveMapMarkers(skills: List<SkillCategory>) = dbManager.saveReviews(skills)

    override fun saveMapPoints(skills: List<Skill>) = dbManager.saveMedia(skills)

    override fun saveMapArea(customSkill: SalonSkills) = dbManager.saveDetail(customSkill)

    /**
     * Same callable as listMapBounds, but with false instead of true.
     */
    override fun listMapTiles(): Single<List<SkillCategory>> =
        Single.fromCallable(ScopedCallable(this, false)) as Single<List<SkillCategory>>

    /**
     * Creates a new custom service for the master; the body is built the same way as in
     * findMapPlace, but with no service id.
     */
    override fun findMapPlaceByName(
        masterId: Int,
        title: String,
        description: String,
        note: String?,
        price: Double,
        duration: Int
    ): Single<SalonSkills> =
        networkUtils.masterLegacy()
            .addServices(
                masterId,
                RequestBodies.createCustomSkillRequest(
                    title,
                    description,
                    note,
                    price,
                    duration
                )
            )

    /**
     * Calls unlockAdvert; markDeselected reaches the store through this method.
     */
    override fun removeMapMarker(id: Int) = dbManager.unlockAdvert(id)

    /**
     * No scheduler is set here; getSkillCategories adds Schedulers.io() on top.
     */
    override fun listMapOverlays(): Single<List<SkillCategory>> =
        loginNetworkUtils.skills().getSkillCategories()

    /** The catalog's categories (GET api/v2/skills), off the main thread: the groups of a custom service. */
    fun getSkillCategories(): Single<List<SkillCategory>> =
        listMapOverlays().subscribeOn(io.reactivex.schedulers.Schedulers.io())

    override fun removeMapLayer(id: Int) = dbManager.markViewed(id)

    override fun listMapRoutesByIds(ids: List<Int>): List<Skill> = dbManager.mapToIds(ids)

    override fun updateMapArea(id: Int, customSkill: SalonSkills) =
        dbManager.updateDetail(id, customSkill)

    override fun getMapArea(id: Int) = dbManager.loadDetail(id)

    /**
     * Both the ids and includeSkills go to the store unchanged.
     */
    override fun listMapPlaces(skills: List<Int>, includeSkills: Boolean): List<SkillCategory> =
        dbManager.filterAdverts(skills, includeSkills)

    /**
     * Type 1 selects which work SdkStartupTask does.
     */
    override fun listMapGeometries(): Single<List<PivotedSkill>> =
        Single.fromCallable(SdkStartupTask(1, this)) as Single<List<PivotedSkill>>

    override fun listMapBounds(): Single<List<SkillCategory>> =
        Single.fromCallable(ScopedCallable(this, true)) as Single<List<SkillCategory>>

    override fun updateMapRoutes(id: Int, skills: List<PivotedSkill>) =
        dbManager.saveContacts(id, skills)

    override fun removeMapPlaces(skills: List<Int>) = dbManager.removeIds(skills)

    override fun getMapPlace(id: Int): SalonSkills = dbManager.getDetail(id)

    /**
     * attached is passed through, and the third argument is always true here.
     */
    override fun listMapVisible(attached: Boolean): Single<List<SkillCategory>> =
        Single.fromCallable(SalonFlagCallable(this, attached, true)) as Single<List<SkillCategory>>

    /** Stores the given skills on the device (saveMapPoints under the name the skills steps call). */
    fun updateSkills(skills: List<*>) = saveMapPoints(skills.filterIsInstance<Skill>())

    /** Drops the stored skills with these ids once the server removed them (removeMapPlaces). */
    fun updateSkillIds(ids: List<Int>) = removeMapPlaces(ids)

    /** Marks the stored catalog skill [id] as attached to the master. */
    fun markSelected(id: Int) = dbManager.lockAdvert(id)

    /** Takes the skill [id] out of the master's stored skills. */
    fun markDeselected(id: Int) = removeMapMarker(id)
}

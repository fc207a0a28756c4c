/*
 * Declares the skill catalog operations in two forms: Single and Completable calls, and
 * synchronous calls that return lists or single items directly. The three default members at the
 * end only adapt. loadAll copies the listMapPoints result into an ArrayList, and both
 * loadCategories overloads forward unchanged, so an implementation supplies only the abstract
 * calls.
 */
package app.service

import app.skills.model.PivotedSkill
import app.skills.model.SalonSkills
import app.skills.model.Skill
import app.skills.model.SkillCategory
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Response

/** Implemented by app.repository.SkillRepositoryImpl. */
interface MapService {
    fun listMapMarkers(): Single<List<SkillCategory>>
    fun getMapCluster(salonId: Int): List<SalonSkills>
    fun listMapRegions(skills: List<Skill>): Single<Any>
    fun listMapPoints(): Single<List<Skill>>
    fun getMapTile(masterId: Int, serviceId: Int): Completable
    fun addMapLayers(salonId: Int, skills: ArrayList<Skill>): Single<List<PivotedSkill>>
    /**
     * loadCategories(salonId, attached, withGroups) passes its flags here in that order, with
     * attached as flagA.
     */
    fun listMapLayers(salonId: Int, flagA: Boolean, flagB: Boolean): Single<List<SkillCategory>>
    fun listMapPoints2(): List<Skill>
    fun listMapRoutes(salonId: Int): List<PivotedSkill>
    /**
     * Returns the raw retrofit Response, so a caller checks its status itself, and the body type
     * is Unit.
     */
    fun geocodeIds(ids: List<Int>): Single<Response<Unit>>
    fun listMapAreas(): List<SalonSkills>
    fun findMapPlace( masterId: Int, serviceId: Int, title: String, description: String, note: String?, price: Double, duration: Int ): Single<SalonSkills>
    fun saveMapMarkers(skills: List<SkillCategory>)
    fun saveMapPoints(skills: List<Skill>)
    fun saveMapArea(customSkill: SalonSkills)
    fun listMapTiles(): Single<List<SkillCategory>>
    /**
     * Takes the same fields as findMapPlace but without serviceId; note is the only nullable one.
     */
    fun findMapPlaceByName( masterId: Int, title: String, description: String, note: String?, price: Double, duration: Int ): Single<SalonSkills>
    fun removeMapMarker(id: Int)
    fun listMapOverlays(): Single<List<SkillCategory>>
    fun removeMapLayer(id: Int)
    fun listMapRoutesByIds(ids: List<Int>): List<Skill>
    fun updateMapArea(id: Int, customSkill: SalonSkills)
    fun getMapArea(id: Int): SalonSkills?
    fun listMapPlaces(skills: List<Int>, includeSkills: Boolean): List<SkillCategory>
    fun listMapGeometries(): Single<List<PivotedSkill>>
    fun listMapBounds(): Single<List<SkillCategory>>
    fun updateMapRoutes(id: Int, skills: List<PivotedSkill>)
    fun removeMapPlaces(skills: List<Int>)
    /**
     * Unlike getMapArea, the result type here is not nullable.
     */
    fun getMapPlace(id: Int): SalonSkills
    fun listMapVisible(attached: Boolean): Single<List<SkillCategory>>

    /** The whole skill list of the catalog (listMapPoints), as the main screen shows it. */
    fun loadAll(): Single<ArrayList<Skill>> = listMapPoints().map { ArrayList(it) }

    /** The catalog's skill categories (listMapOverlays), under the name the event forms read. */
    fun loadCategories(): Single<List<SkillCategory>> = listMapOverlays()

    /** The salon's skill categories as stored (listMapLayers), under the name the salon forms read. */
    fun loadCategories(salonId: Int, attached: Boolean, withGroups: Boolean): Single<List<SkillCategory>> =
        listMapLayers(salonId, attached, withGroups)
}

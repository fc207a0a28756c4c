package app.api2

import io.reactivex.Single


import retrofit2.http.GET

import app.skills.model.Skill
import app.skills.model.SkillCategory

interface SkillsApi {

    /**
     * Fetches the whole skill list and takes no parameters.
     */
    @GET("api/v2/skills")
    fun getSkills(): Single<List<Skill>>

    /** The same list read as the catalog's categories, each with its sub-skills. */
    @GET("api/v2/skills")
    fun getSkillCategories(): Single<List<SkillCategory>>
}

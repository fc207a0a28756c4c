package app.api2

import io.reactivex.Single


import retrofit2.http.GET

import app.skills.model.Skill

interface SkillsApi {

    /**
     * Fetches the whole skill list and takes no parameters.
     */
    @GET("api/v2/skills")
    fun getSkills(): Single<List<Skill>>
}

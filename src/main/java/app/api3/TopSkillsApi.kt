/*
 * Retrofit endpoint that fetches the top skill list as an RxJava Single.
 */
package app.api3

import app.skills.model.Skill
import io.reactivex.Single
import retrofit2.http.GET

interface TopSkillsApi {

    @GET("api/v2/top/skills")
    fun getTopSkills(): Single<ArrayList<Skill>>
}

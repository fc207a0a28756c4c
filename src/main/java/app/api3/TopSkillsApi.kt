package app.api3

import app.skills.model.Skill

/**
 * Takes no user or salon id, unlike the statistics endpoints.
 */
interface TopSkillsApi {

    @tr.f_2("api/v2/top/skills")
    fun getTopSkills(): bl.k_2<ArrayList<Skill>>
}

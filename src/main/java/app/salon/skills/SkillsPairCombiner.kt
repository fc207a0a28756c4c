/*
 * Joins a salon's catalog skills and custom skills into one unchanged pair, so that a zip can emit
 * both lists together.
 */
package app.salon.skills

import app.skills.model.PivotedSkill
import app.skills.model.SalonSkills as SalonCustomSkill

object SkillsPairCombiner : (List<PivotedSkill>, List<SalonCustomSkill>) -> Pair<List<PivotedSkill>, List<SalonCustomSkill>> {
    override fun invoke(salonSkills: List<PivotedSkill>, salonCustomSkills: List<SalonCustomSkill>): Pair<List<PivotedSkill>, List<SalonCustomSkill>> {
        return Pair(salonSkills, salonCustomSkills)
    }
}

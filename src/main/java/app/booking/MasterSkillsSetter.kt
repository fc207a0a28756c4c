/*
 * Sets the skill categories on the master in place and returns that same master, for use as a
 * two-argument combiner.
 */
package app.booking

import app.domain.master.Master
import app.skills.model.SkillCategory

object MasterSkillsSetter : Function2<List<SkillCategory>, Master, Master> {
    override fun invoke(skills: List<SkillCategory>, master: Master): Master {
        master.categoriesWithSkills = skills
        return master
    }
}

/*
 * Sets the skill categories on the master, then marks the master's offered items in them, pooling
 * skills and services into one list.
 */
package app.booking

import app.skills.model.SkillCategory
import app.domain.master.Master
import format.DistanceFormatter

internal object MasterCategoriesMerger : (Master, List<SkillCategory>) -> Master {
	override fun invoke(master: Master, categories: List<SkillCategory>): Master {
		master.categoriesWithSkills = categories
		val skills = ArrayList<Any>()
		master.skills?.let {
			skills.addAll(it)
		}
		master.services?.let {
			skills.addAll(it)
		}
		DistanceFormatter.markSelectedSkills(master.categoriesWithSkills, skills)
		// Returns the same master, changed in place.
		return master;
	}
}

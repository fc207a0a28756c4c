/*
 * Builds the salon's categories from its skills and the passed categories, adds a services
 * category when one is built, marks the master's chosen skills, and pairs the master with the
 * salon.
 */
package app.booking

import model.MasterWithSalon
import app.domain.salon.SalonDetails
import app.skills.model.Skill
import app.skills.model.SkillCategory
import app.domain.master.Master
import format.DistanceFormatter

internal class SalonMasterCategoriesBuilder(
	private val master: Master,
	private val categories: List<Skill>
) : (SalonDetails, List<SkillCategory>) -> MasterWithSalon {
	/**
	 * The categories parameter shadows the constructor field; this.categories below means the
	 * field holding the skill list.
	 */
	override fun invoke(salon: SalonDetails, categories: List<SkillCategory>): MasterWithSalon {
		val skills = DistanceFormatter.buildCategories(salon.skills, categories)
		val items = ArrayList(skills)

		DistanceFormatter.buildServicesCategory(salon.services)?.let {
			items.add(it)
		}

		val skillList: ArrayList<SkillCategory> = items
		DistanceFormatter.markSelectedSkills(skillList, this.categories)
		salon.categoriesWithSkills = skillList
		return MasterWithSalon(master, salon)
	}
}

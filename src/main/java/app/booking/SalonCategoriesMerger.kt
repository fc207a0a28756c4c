/*
 * Builds the salon's category list from its skills and the given categories, marks those in
 * serviceCategories as selected, and stores the list on the salon.
 */
package app.booking

import app.domain.salon.SalonDetails
import app.skills.model.SkillCategory
import format.DistanceFormatter

class SalonCategoriesMerger(private val serviceCategories: List<SkillCategory>) : (SalonDetails, List<SkillCategory>) -> SalonDetails {
	override fun invoke(salon: SalonDetails, categories: List<SkillCategory>): SalonDetails {
		val skills = DistanceFormatter.buildCategories(salon.skills, categories)
		val items = ArrayList(skills)

		// A services category is appended only when buildServicesCategory returns one; with null,
		// nothing is added.
		DistanceFormatter.buildServicesCategory(salon.services)?.let {
			items.add(it)
		}

		DistanceFormatter.markSelectedCategories(items, serviceCategories)
		salon.categoriesWithSkills = items
		return salon;
	}
}

/*
 * Fills a salon's categoriesWithSkills by mapping its own skills onto a category list, as the
 * combiner of a zip.
 */
package app.booking

import app.categories.CategoryHelper
import app.result.Optional
import app.domain.salon.SalonDetails
import app.skills.model.SkillCategory

// --- Assign categories to the salon from the category request result and return it. ---
class SalonCategoryAssigner : (List<SkillCategory>, Optional<SalonDetails>) -> Optional<SalonDetails> {
    override fun invoke(categories: List<SkillCategory>, optionalSalon: Optional<SalonDetails>): Optional<SalonDetails> {
        // An empty Optional comes back unchanged.
        val salon = optionalSalon.value
        if (salon != null) {
            salon.categoriesWithSkills = CategoryHelper.mapSkillsToCategories(
                salon.skills,
                categories
            )
        }
        // The same Optional is returned; the salon inside it was changed in place.
        return optionalSalon
    }

    companion object {
        /**
         * Holds no state, so one shared instance is enough.
         */
        @JvmField
        val INSTANCE: SalonCategoryAssigner = SalonCategoryAssigner()
    }
}

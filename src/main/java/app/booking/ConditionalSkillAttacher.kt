/*
 * Copies the incoming skill categories and appends the salon's skill category when
 * findCategoryWithSkills finds one among the listMapAreas results. Only when attach is true is
 * that category marked attached and each of its sub-skills set to ATTACHED.
 */
package app.booking

import com.selbenia.feelqueen.domain.entity.skills.SkillState
import app.skills.model.SkillCategory
import format.DistanceFormatter

class ConditionalSkillAttacher(
    private val skillsUseCase: SkillsUseCase,
    private val attach: Boolean
) : Function1<List<SkillCategory>, MutableList<SkillCategory>> {
    override fun invoke(categories: List<SkillCategory>): MutableList<SkillCategory> {
        val salonCategories = skillsUseCase.categoryRepository.listMapAreas()
        // The copy leaves the caller's list untouched while allowing the add.
        val mutableList: MutableList<SkillCategory> = ArrayList(categories)
        DistanceFormatter.findCategoryWithSkills(salonCategories)?.let { salonSkillCategory ->
            mutableList.add(salonSkillCategory)
            // The category is appended before this check, so with attach false it is still
            // returned, just unmarked.
            if (!attach) return@let
            salonSkillCategory.attached = true
            salonSkillCategory.subSkills?.forEach { it.state = SkillState.ATTACHED }
        }
        return mutableList
    }
}

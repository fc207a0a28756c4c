/*
 * Acts as ConditionalSkillAttacher does with attach always true: it copies the categories, and if
 * a salon skill category is found among the listMapAreas results, it marks that category and its
 * sub-skills ATTACHED and appends it.
 */
package app.booking

import app.skills.model.SkillCategory
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import format.DistanceFormatter

class SkillAttacher(private val skillsUseCase: SkillsUseCase) :
    Function1<List<SkillCategory>, MutableList<SkillCategory>> {
    override fun invoke(categories: List<SkillCategory>): MutableList<SkillCategory> {
        val salonCategories = skillsUseCase.categoryRepository.listMapAreas()
        // The copy keeps the input list unchanged. When no salon category is found, the result
        // holds the same items as the input.
        val mutableList: MutableList<SkillCategory> = ArrayList(categories)
        DistanceFormatter.findCategoryWithSkills(salonCategories)?.let { salonSkillCategory ->
            salonSkillCategory.attached = true
            salonSkillCategory.subSkills?.forEach { it.state = SkillState.ATTACHED }
            mutableList.add(salonSkillCategory)
        }
        return mutableList
    }
}

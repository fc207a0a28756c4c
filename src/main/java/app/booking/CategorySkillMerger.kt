package app.booking

import app.categories.CategoryHelper
import app.skills.model.PivotedSkill
import app.skills.model.SalonSkills
import app.skills.model.SkillCategory

// --- Combine the categories with their skills, add the custom skills category if there is one,
// --- then apply the selected categories. ---
class CategorySkillMerger(val selectedCategories: List<SkillCategory>?) :
    (List<SkillCategory>, List<PivotedSkill>, List<SalonSkills>) -> List<SkillCategory> {

    override fun invoke(
        categories: List<SkillCategory>,
        skills: List<PivotedSkill>,
        customSkills: List<SalonSkills>
    ): List<SkillCategory> {
        val mergedList = CategoryHelper.mapSkillsToCategories(skills, categories)
        // This is a new list, so the custom category and the selection never touch mergedList.
        val resultList = ArrayList<SkillCategory>(mergedList)
        val customCategory = CategoryHelper.createCustomCategory(customSkills)
        // The custom category goes last, and only when createCustomCategory returns one.
        if (customCategory != null) resultList.add(customCategory)
        // Selection runs after the append, so it covers the custom category too.
        CategoryHelper.applySelection(resultList, selectedCategories)
        return resultList
    }
}

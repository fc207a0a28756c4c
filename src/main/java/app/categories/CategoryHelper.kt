package app.categories

import app.skills.model.SalonSkills
import app.skills.model.Skill
import app.skills.model.SkillCategory

/** Builds the category lists the skill screens show from the flat skill lists the server sends. */
object CategoryHelper {

    /** The uid of the category that holds a salon's own (custom) services. */
    const val UNIQUE_SERVICES_UID = "unique_services"

    /**
     * One copy of each category that has skills, in the order of categories, holding the skills
     * whose parentUid is the category's uid; categories without skills are left out.
     */
    @JvmStatic
    fun mapSkillsToCategories(skills: List<Skill>?, categories: List<SkillCategory>): List<SkillCategory> {
        val result = ArrayList<SkillCategory>()
        for (category in categories) {
            val own = skills?.filter { it.getParentUid() == category.uid }.orEmpty()
            if (own.isNotEmpty()) {
                result.add(SkillCategory(category.id, category.titleOrNull, category.description, category.uid, ArrayList(own)))
            }
        }
        return result
    }

    /** The category of the salon's own services; null when the salon has none. */
    @JvmStatic
    fun createCustomCategory(customSkills: List<SalonSkills>?): SkillCategory? {
        if (customSkills.isNullOrEmpty()) return null
        return SkillCategory(_uid = UNIQUE_SERVICES_UID, skills = ArrayList<Skill>(customSkills))
    }

    /** Marks as attached the categories that are among the selected ones (same id and uid). */
    @JvmStatic
    fun applySelection(categories: List<SkillCategory>, selected: List<SkillCategory>?) {
        for (category in categories) {
            category.isAttached = selected?.any { it.id == category.id && it.uid == category.uid } == true
        }
    }
}

/*
 * Turns a loaded SalonDetails into DataRepository.SearchedDetails whose event categories are the
 * salon's skills merged into categories, with the caller's chosen skills and services marked
 * ATTACHED. Catalog skills and custom services are marked separately by id, merged, then the
 * custom category is appended. The first master category's selectedAll flag carries over to the
 * merged category with the same id.
 */
package app.booking

import app.domain.salon.SalonDetails
import app.skills.model.PivotedSkill
import app.skills.model.SkillCategory
import app.skills.model.SalonSkills
import app.skills.util.SkillCategoryUtils
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import java.util.ArrayList

/**
 * masterSkills is the catalog-side category list, skillIds marks catalog skills and newSkillIds
 * marks custom services; any of them may be null.
 */
class SalonSkillsMapper(
    val parent: DataRepository,
    val masterSkills: List<SkillCategory?>?,
    val newSkillIds: List<Int>?,
    val skillIds: List<Int>?
) : Function1<Any?, Any?> {
    override fun invoke(o: Any?): Any? {
        // The input must be a SalonDetails, or the cast throws ClassCastException.
        val salon: SalonDetails = o as SalonDetails
        val list = salon.skills
        // A null masterSkills passes null on; null entries are dropped first.
        val details: DataRepository.SearchedDetails = parent.buildSearchDetails(masterSkills?.filterNotNull(), list)
        details.salon = salon
        // The ArrayList copy holds the same skill objects, so the state changes below also show on
        // salon.skills.
        val skills = ArrayList<PivotedSkill>(salon.skills ?: emptyList())
        // Each skill whose id appears in skillIds becomes ATTACHED; e.g. skillIds [4, 9] marks
        // skills 4 and 9, and a repeated id only sets the same state twice.
        for (skill in skills) {
            if (skillIds != null) {
                for (i in skillIds) {
                    if (skill.id == i) {
                        skill.state = SkillState.ATTACHED
                    }
                }
            }
        }
        // Reads the categories buildSearchDetails produced; they are replaced by the merged result
        // at the end.
        val categories = SkillCategoryUtils.mergeIntoCategories(skills, details.eventCategories)
        val services = ArrayList<SalonSkills>(salon.services ?: emptyList())
        for (service in services) {
            if (newSkillIds != null) {
                for (i in newSkillIds) {
                    if (service.id == i) {
                        service.state = SkillState.ATTACHED
                    }
                }
            }
        }
        // May return null, for example when there are no custom services to group.
        val customCategory: SkillCategory? = SkillCategoryUtils.customSkillsCategory(services)
        // The custom category counts as attached only when at least one new service id was given.
        if (!newSkillIds.isNullOrEmpty() && customCategory != null) {
            customCategory.attached = true
        }
        if (customCategory != null) {
            categories.add(customCategory)
        }
        // Only the first master category is checked; if no merged category has its id, nothing is
        // flagged.
        if (masterSkills != null) {
            val firstMasterCategory: SkillCategory? = masterSkills.firstOrNull()
            if (firstMasterCategory != null && firstMasterCategory.selectedAll) {
                var match: SkillCategory? = null
                for (category: SkillCategory in categories) {
                    if (category.id == masterSkills.get(0)?.id) {
                        match = category
                        break
                    }
                }
                match?.selectedAll = true
            }
        }
        // Replaces the categories from buildSearchDetails with the merged and flagged list.
        details.eventCategories = categories
        return details
    }
}

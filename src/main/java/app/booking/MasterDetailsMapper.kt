/*
 * Maps a loaded master to booking details. It builds the details from the searched categories and
 * the master's skills, attaches the master, and then appends the master's own service category,
 * when one is found, after the skill categories.
 */
package app.booking

import app.domain.master.Master
import app.mapper.findServiceCategory
import app.skills.model.SkillCategory

class MasterDetailsMapper(
    val owner: DataRepository,
    masters: ArrayList<SkillCategory>
) : Function1 <Any, Any> {
    val masters: List<SkillCategory> = masters

    override fun invoke(p1: Any): Any {
        val master = p1 as Master
        val masterDetails: DataRepository.SearchedDetails = owner.buildSearchDetails(masters, master.skills)
        masterDetails.master = master
        // The categories are copied into a new list so that adding to it does not change the list
        // that buildSearchDetails returned.
        val categoriesWithServices: MutableList<SkillCategory> = ArrayList(masterDetails.eventCategories)
        val masterServiceCategory: SkillCategory? = findServiceCategory(master.services)
        if (masterServiceCategory != null) categoriesWithServices.add(masterServiceCategory)
        masterDetails.eventCategories = categoriesWithServices
        return masterDetails
    }
}

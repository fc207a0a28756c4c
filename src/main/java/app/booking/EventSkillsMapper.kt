/*
 * Saves an event locally, then fills its categories from its skills and appends a category built
 * from its services, returning the same event.
 */
package app.booking

import app.domain.event.Event2
import format.DistanceFormatter
import com.selbenia.feelqueen.domain.entity.skills.SkillState

class EventSkillsMapper(
    val repository: EventRepository
) : (Event2) -> Event2 {
    override operator fun invoke(event: Event2): Event2 {
        val repo = repository
        repo.eventsApi.saveEvents(listOf(event))
        val skills = event.skills
        if (skills != null) {
            // Categories are built from the skills and the places listed for their parent skill
            // ids.
            val category = DistanceFormatter.buildCategories(skills, repo.categoryRepo.listMapPlaces(skills.map { it.getParentSkillId() }, true))
            event.categories = category
        }
        val biometry = DistanceFormatter.toSkillCategory(event.services)
        // The services category has all its sub-skills marked ATTACHED and is added after any
        // skill categories, or becomes the only category.
        if (biometry != null) {
            val attached = biometry.subSkills
            if (attached != null) {
                for (skill in attached) {
                    skill.state = SkillState.ATTACHED
                }
            }
            val currentList = event.categories
            if (currentList != null) {
                val updated = ArrayList(currentList)
                updated.add(biometry)
                event.categories = updated
            } else {
                event.categories = listOf(biometry)
            }
        }
        return event
    }


}

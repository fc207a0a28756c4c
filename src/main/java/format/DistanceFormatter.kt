package format

import android.content.Context
import app.skills.model.Skill
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Shared formatting helpers of the lists and profiles.
 */
object DistanceFormatter {

    /**
     * A distance in kilometres as shown beside a master or salon: metres below one kilometre,
     * kilometres with one decimal above; empty when the distance is unknown.
     */
    fun format(context: Context?, distanceKm: Double?): String {
        distanceKm ?: return ""
        val locale = context?.resources?.configuration?.locales?.get(0) ?: Locale.getDefault()
        return if (distanceKm < 1.0) {
            String.format(locale, "%d m", (distanceKm * 1000).toInt())
        } else {
            String.format(locale, "%.1f km", distanceKm)
        }
    }

    fun getMilliseconds(hours: Long, minutes: Long, seconds: Long): Long =
        TimeUnit.HOURS.toMillis(hours) + TimeUnit.MINUTES.toMillis(minutes) + TimeUnit.SECONDS.toMillis(seconds)

    /** Id of the pseudo-category that holds a salon's own services. */
    private const val SALON_SERVICES_ID = -100

    /** A salon's own services as one category (id -100), or null when there are none. */
    fun toSkillCategory(services: List<Skill>?): SkillCategory? =
        if (services.isNullOrEmpty()) null
        else SkillCategory(SALON_SERVICES_ID, skills = ArrayList(services))

    fun buildSalonCategory(services: List<Skill>?): SkillCategory? = toSkillCategory(services)

    fun buildServicesCategory(services: List<Skill>?): SkillCategory? = toSkillCategory(services)

    fun findCategoryWithSkills(services: List<Skill>?): SkillCategory? = toSkillCategory(services)

    /**
     * The catalogue categories that hold at least one of the given skills, each with just those
     * skills (a skill belongs to the category its parent id names).
     */
    fun buildCategories(skills: List<Skill>?, categories: List<SkillCategory>): List<SkillCategory> {
        val byCategory = (skills ?: emptyList()).groupBy { it.getParentSkillId() }
        return categories.mapNotNull { category ->
            byCategory[category.id]?.let {
                SkillCategory(category.id, category.titleOrEmpty, category.description, category.uid, ArrayList(it))
            }
        }
    }

    fun combineSkills(skills: List<Skill>?, categories: List<SkillCategory>): List<SkillCategory> =
        buildCategories(skills, categories)

    /** Marks the sub-skills whose ids are among the selected skills ATTACHED, and their categories attached. */
    fun markSelectedSkills(categories: List<SkillCategory>?, selected: List<*>) {
        val ids = selected.filterIsInstance<Skill>().map { it.id }.toSet()
        categories?.forEach { category ->
            category.subSkills?.forEach { if (it.id in ids) it.state = SkillState.ATTACHED }
            if (category.subSkills?.any { it.id in ids } == true) category.attached = true
        }
    }

    /** As [markSelectedSkills], with the sub-skills of the selected categories. */
    fun markSelectedCategories(categories: List<SkillCategory>?, selected: List<SkillCategory>) =
        markSelectedSkills(categories, selected.flatMap { it.subSkills ?: emptyList<Skill>() })

    /** Whether the skill's title holds the query, ignoring case. */
    fun matchesSkill(query: String, skill: Skill): Boolean =
        skill.title?.contains(query, ignoreCase = true) == true
}

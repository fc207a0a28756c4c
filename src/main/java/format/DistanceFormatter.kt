package format

import java.io.IOException
import com.google.android.gms.maps.model.LatLng
import android.location.Geocoder
import android.location.Address
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.skills.model.Skill
import com.selbenia.feelqueen.R
import ui.shadow.ServiceCategory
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

    /**
     * The icon of a service category: its own colour when selected, a pale one otherwise. A null
     * category shows as OTHER; without a context there is no icon.
     */
    fun getCategoryDrawable(context: Context?, category: ServiceCategory?, selected: Boolean): Drawable? {
        context ?: return null
        val res = when (category ?: ServiceCategory.OTHER) {
            ServiceCategory.HAIR -> if (selected) R.drawable.ic_category_hair_selected else R.drawable.ic_category_hair
            ServiceCategory.BODY -> if (selected) R.drawable.ic_category_body_selected else R.drawable.ic_category_body
            ServiceCategory.NAILS -> if (selected) R.drawable.ic_category_nails_selected else R.drawable.ic_category_nails
            ServiceCategory.MAKE_UP -> if (selected) R.drawable.ic_category_make_up_selected else R.drawable.ic_category_make_up
            ServiceCategory.COSMETOLOGY -> if (selected) R.drawable.ic_category_cosmetology_selected else R.drawable.ic_category_cosmetology
            ServiceCategory.TATTOO -> if (selected) R.drawable.ic_category_tattoo_selected else R.drawable.ic_category_tattoo
            ServiceCategory.MASSAGE -> if (selected) R.drawable.ic_category_massage_selected else R.drawable.ic_category_massage
            ServiceCategory.OTHER -> if (selected) R.drawable.ic_category_other_selected else R.drawable.ic_category_other
        }
        return ContextCompat.getDrawable(context, res)
    }

    /**
     * A skill's duration (in minutes) with the given labels: 90 gives "1 h 30 min", 60 "1 h " and
     * 45 "45 min". Zero gives null, so the duration and its separator can be hidden.
     */
    fun formatDuration(skill: Skill, hourLabel: String, minuteLabel: String): String? {
        val minutes = skill.getDuration()
        if (minutes == 0) return null
        val hrs = minutes / 60
        val mins = minutes % 60
        return (if (hrs > 0) "$hrs $hourLabel " else "") + (if (mins > 0) "$mins $minuteLabel" else "")
    }

    /** Id of the pseudo-category that holds a salon's own services. */
    private const val SALON_SERVICES_ID = -100

    /** A salon's own services as one category (id -100), or null when there are none. */
    fun toSkillCategory(services: List<Skill>?): SkillCategory? =
        if (services.isNullOrEmpty()) null
        else SkillCategory(SALON_SERVICES_ID, skills = ArrayList(services))

    fun buildSalonCategory(services: List<Skill>?): SkillCategory? = toSkillCategory(services)

    fun buildServicesCategory(services: List<Skill>?): SkillCategory? = toSkillCategory(services)

    fun findCategoryWithSkills(services: List<Skill>?): SkillCategory? = toSkillCategory(services)

    fun findCategory(services: List<Skill>?): SkillCategory? = toSkillCategory(services)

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

    /**
     * Called once the session or the user's profile has been reloaded, just before the view
     * reloads. The formatter keeps nothing of its own between calls, so nothing is reset here.
     */
    fun reset() {}

    /** A salon's own services as one category, under the name the salon profile reads. */
    fun extractCategory(services: List<Skill>?): SkillCategory? = toSkillCategory(services)

    /**
     * Orders [categories] in place so that those of the stored draft come first, in the draft's order,
     * and marks the draft's chosen skills in them.
     */
    fun sortWithFeedback(categories: MutableList<SkillCategory>, selected: List<SkillCategory>?) {
        selected ?: return
        val order = selected.map { it.id }
        categories.sortBy { order.indexOf(it.id).let { index -> if (index == -1) order.size else index } }
        markSelectedCategories(categories, selected)
    }

    /**
     * The city's name as the geocoder (in its own language) gives it within the country, or null
     * when it finds no such city or can't be reached.
     */
    fun translateCityName(geocoder: Geocoder, city: String, countryCode: String): String? =
        fromLocationName(geocoder, "$city, $countryCode")
            .firstOrNull { it.countryCode.equals(countryCode, true) }?.locality

    /** Where an address lies, preferring a match in the given country; null when nothing is found. */
    fun findLocation(geocoder: Geocoder, fullAddress: String, countryCode: String): LatLng? {
        val found = fromLocationName(geocoder, fullAddress)
        return (found.firstOrNull { it.countryCode.equals(countryCode, true) } ?: found.firstOrNull())
            ?.let { LatLng(it.latitude, it.longitude) }
    }

    private fun fromLocationName(geocoder: Geocoder, name: String): List<Address> =
        try {
            geocoder.getFromLocationName(name, 5).orEmpty()
        } catch (e: IOException) {
            emptyList()
        }
}

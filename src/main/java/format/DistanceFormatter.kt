package format

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.skills.model.Skill
import com.selbenia.feelqueen.R
import ui.shadow.ServiceCategory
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
}

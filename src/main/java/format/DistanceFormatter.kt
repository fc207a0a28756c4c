package format

import android.content.Context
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
}

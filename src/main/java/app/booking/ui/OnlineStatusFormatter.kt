/*
 * Text helpers for profiles: turning a comma list into numeric ids, building a localized last-seen
 * label from an OnlineStatus, and picking the longest piece of a split string. Each method is
 * independent and keeps no state.
 */
package app.booking.ui

import android.content.Context
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.user.OnlineStatus
import java.time.format.DateTimeFormatter
import java.util.Locale

object OnlineStatusFormatter {
    fun parseIdList(str: String?): ArrayList<String>? {
        if (str == null) {
            return null
        } else {
            // Pieces that are not plain integers are dropped and the rest are re-rendered, so
            // "1,x,07" becomes ["1","7"].
            return str.split(",".toRegex()).mapNotNull {
                it.toIntOrNull()
            }.map {
                it.toString()
            } as ArrayList<String>
        }
    }

    fun formatOnlineStatus(context: Context?, status: OnlineStatus, agoMillis: Long, dateString: String?): String {
        // The date is parsed for every status, but only the DATE branch reads it.
        val date = DateTimeUtils.parseDateTime(dateString)

        return when (status) {
            // With a null context every resource lookup falls back to an empty string, so the
            // label comes out empty.
            OnlineStatus.ONLINE -> context?.getString(R.string.online) ?: ""

            // Integer division truncates, so 150000 ms gives "2" minutes, and HOURS divides by
            // 3600000 the same way.
            OnlineStatus.MINUTES -> String.format(context?.getString(R.string.online_some_time_ago) ?: "",
                "${agoMillis / (1000 * 60)} ${context?.getString(R.string.min_short) ?: ""}")

            OnlineStatus.HOURS -> String.format(context?.getString(R.string.online_some_time_ago) ?: "",
                    "${agoMillis / (1000 * 60 * 60)} ${context?.getString(R.string.hour_short) ?: ""}")

            OnlineStatus.YESTERDAY -> String.format(context?.getString(R.string.was_online) ?: "",
                context?.getString(R.string.yesterday) ?: "")

            OnlineStatus.DATE -> String.format(context?.getString(R.string.was_online) ?: "",
                DateTimeUtils.formatDateTime(date, DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.getDefault())))
        }
    }

    fun longestPart(string: String, separator: String): String {
        return if (string.contains(separator)) {
            // The sort is stable, so ties go to the earliest part: "ab-cde-fgh" with "-" gives
            // "cde".
            string.split(separator).sortedByDescending { it.length }.first()
        } else {
            string
        }
    }
}

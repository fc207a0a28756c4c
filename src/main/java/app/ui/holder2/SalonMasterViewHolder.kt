/*
 * Binds a SalonMaster card: its name, avatar, rating and review count, city, top-master badge, a
 * combined list of skills and services, the nearest free time, and up to three free-slot chips.
 * The compact flag, fixed per holder, suppresses the nearest-free-time line. formatTime renders
 * each slot, as a "today" label plus the time for today, or as a day-month-time stamp otherwise.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.ui.platform.f0_2
import androidx.core.view.isVisible
import com.selbenia.feelqueen.R
import app.booking.ui.DateTimeUtils
import app.domain.salon.SalonMaster
import app.ui.runSafely
import de.hdodenhof.circleimageview.CircleImageView
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

class SalonMasterViewHolder(context: Context, view: View, private val compact: Boolean) : BaseViewHolder<SalonMaster>(context, view) {

    private val defaultAvatar = getDrawableRes(R.drawable.ic_blank_profile_46)

    override fun bindView(item: Any?) {
        item ?: return; item as SalonMaster
        itemView.findViewById<AppCompatTextView>(R.id.tvUserName)?.text = item.name
        val imageProfile = itemView.findViewById<CircleImageView>(R.id.imageProfile)
        f0_2.R0(imageProfile, item.avatar, defaultAvatar)
        // A positive count shows the rate, stars and count. Otherwise only the empty-reviews label
        // shows, so exactly one of the two groups is visible.
        val feedbackCount = item.feedbackCount
        itemView.findViewById<AppCompatTextView>(R.id.tvRate)?.isVisible = feedbackCount > 0
        itemView.findViewById<MaterialRatingBar>(R.id.ratingBar)?.isVisible = feedbackCount > 0
        itemView.findViewById<AppCompatTextView>(R.id.tvReviews)?.isVisible = feedbackCount > 0
        itemView.findViewById<AppCompatTextView>(R.id.tvReviewsEmpty)?.isVisible = feedbackCount < 1
        // A missing rating displays as "5.0".
        itemView.findViewById<AppCompatTextView>(R.id.tvRate)?.text = (item.rating ?: 5f).toString()
        itemView.findViewById<AppCompatTextView>(R.id.tvReviews)?.text = "($feedbackCount)"
        val city = item.city
        itemView.findViewById<AppCompatTextView>(R.id.tvCity)?.isVisible = !city.isNullOrBlank()
        itemView.findViewById<AppCompatTextView>(R.id.tvCity)?.text = city
        // A null isTopMaster leaves the badge as a recycled view last had it.
        item.isTopMaster?.let { topMaster ->
            itemView.findViewById<AppCompatImageView>(R.id.ivTopMaster).isVisible = topMaster
        }

        val fromMaster = item.skills ?: listOf()
        val fromSalon = item.services ?: listOf()
        // The master's own skills come first, then the salon's services, held as Any. Each is
        // rendered by SkillsSeparator and joined with joinToString's default ", " separator.
        val allSkills = mutableListOf<Any>()
        if (fromMaster.isNotEmpty()) {
            allSkills.addAll(fromMaster)
        }
        if (fromSalon.isNotEmpty()) {
            allSkills.addAll(fromSalon)
        }
        val skillsTitle = allSkills.joinToString(
            truncated = "",
            transform = SkillsSeparator()
        )
        itemView.findViewById<AppCompatTextView>(R.id.tvSkillsTitle)?.text = skillsTitle

        val nearFreeTime = item.freeTime
        // In compact mode the text is not set, and the visibility below hides the label anyway.
        if (!compact) {
            // The first character is uppercased so locales with lowercase day names still start
            // capitalized. A null formatted result puts an empty string into the template.
            itemView.findViewById<AppCompatTextView>(R.id.tvNearFreeTime)?.text =
                getStringRes(R.string.salon_masters_item_near_free_time).format(
                    DateTimeUtils.formatDateTime(
                        DateTimeUtils.parseDateTime(nearFreeTime),
                        DateTimeFormatter.ofPattern("EEE, dd MMMM HH:mm", Locale.getDefault())
                    )?.replaceFirstChar { it.uppercaseChar() } ?: ""
                )
        }
        // The label shows only when not compact and freeTime is non-blank.
        itemView.findViewById<AppCompatTextView>(R.id.tvNearFreeTime)?.isVisible =
            !compact && !nearFreeTime.isNullOrBlank()

        val freeTimes = item.freeTimeSlots
        // Slot views and the free-time label are hidden first, so missing or empty slots stay
        // hidden. At most three slots are shown. Only a non-empty first slot
        // reveals the free-time label.
        itemView.findViewById<AppCompatTextView>(R.id.tvFreeTime)?.isVisible = false
        itemView.findViewById<TextView>(R.id.tvTime1)?.isVisible = false
        itemView.findViewById<TextView>(R.id.tvTime2)?.isVisible = false
        itemView.findViewById<TextView>(R.id.tvTime3)?.isVisible = false
        freeTimes?.let { list ->
            if (list.isNotEmpty()) {
                list[0].let { time ->
                    if (!time.isNullOrEmpty()) {
                        itemView.findViewById<AppCompatTextView>(R.id.tvFreeTime).isVisible = true
                        itemView.findViewById<TextView>(R.id.tvTime1)?.isVisible = true
                        itemView.findViewById<TextView>(R.id.tvTime1)?.text = formatTime(list[0])
                    }
                }
            }
            // Each slot is checked on its own. For example, an empty second entry with a non-empty
            // third shows tvTime1 and tvTime3 with tvTime2 hidden.
            if (list.size > 1) {
                list[1].let { time ->
                    if (!time.isNullOrEmpty()) {
                        itemView.findViewById<TextView>(R.id.tvTime2)?.isVisible = true
                        itemView.findViewById<TextView>(R.id.tvTime2)?.text = formatTime(list[1])
                    }
                }
            }
            if (list.size > 2) {
                list[2].let { time ->
                    if (!time.isNullOrEmpty()) {
                        itemView.findViewById<TextView>(R.id.tvTime3)?.isVisible = true
                        itemView.findViewById<TextView>(R.id.tvTime3)?.text = formatTime(list[2])
                    }
                }
            }
        }
    }

    /**
     * A slot dated today becomes the "today" string, a space, and the output of formatTimeString.
     * Any other slot is parsed with the pattern yyyy-MM-dd HH:mm:ss and reformatted as "dd MMM
     * HH:mm".
     */
    fun formatTime(time: String?): String? {
        return if (DateTimeUtils.isToday(DateTimeUtils.parseDateTime(time))) {
            getStringRes(R.string.salon_masters_item_event_today) + " " +
                    DateTimeUtils.formatTimeString(time)
        } else {
            val dateTimeFormatter =
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // A null or blank time passes null to formatDateTime without trying to parse it.
            val endDateTime =
                if (time.isNullOrBlank()) null else {
                    var endDate: LocalDateTime? = null
                    // endDate stays null unless the parse inside runSafely completes.
                    runSafely { endDate = LocalDateTime.parse(time, dateTimeFormatter) }
                    endDate
                }
            DateTimeUtils.formatDateTime(
                endDateTime,
                DateTimeFormatter.ofPattern("dd MMM HH:mm", Locale.getDefault())
            )
        }
    }
}

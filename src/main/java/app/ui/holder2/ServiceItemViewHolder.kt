/*
 * Binds a Skill as a service row with its title, a delete icon when the holder is deletable, the
 * price formatted with the currency badge, the duration in hours and minutes, and a category icon.
 * The icon is looked up from the skill's parentUid.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import app.booking.ui.PriceFormatter
import app.skills.model.Skill
import ui.shadow.ServiceCategory
import format.DistanceFormatter

class ServiceItemViewHolder(
    context: Context,
    view: View,
    private val deletable: Boolean,
    private val currency: FQCurrency
) : BaseViewHolder<Skill>(context, view) {

    /**
     * Unit labels are resolved once per holder and reused in each duration string.
     */
    private val hourLabel = getStringRes(R.string.h)
    private val minuteLabel = getStringRes(R.string.min)

    override fun bindView(item: Any?) {
        item ?: return; item as Skill
        itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = item.titleOrEmpty
        itemView.findViewById<AppCompatImageView>(R.id.imageDelete)?.isVisible = deletable
        val priceFormatted = PriceFormatter.format(currency.badge, item.price)
        itemView.findViewById<AppCompatTextView>(R.id.tvPrice)?.text = priceFormatted
        val durationFormatted = item.duration.let {
            // The duration is treated as minutes. 0 gives null, which hides both the duration and
            // its separator. 135 gives 2 hours and 15 minutes, as "2 h 15 min" with these labels.
            // 120 gives "2 h " with a trailing space.
            if (it == 0) null else {
                val hrs = it / 60
                val mins = it % 60
                (if (hrs > 0) "$hrs $hourLabel " else "") +
                        (if (mins > 0) "$mins $minuteLabel" else "")
            }
        }
        itemView.findViewById<AppCompatTextView>(R.id.tvSeparatorPrice)?.isVisible =
            durationFormatted != null
        itemView.findViewById<AppCompatTextView>(R.id.tvDuration)?.isVisible =
            durationFormatted != null

        itemView.findViewById<AppCompatTextView>(R.id.tvDuration)?.text = durationFormatted
        val categoryParentUid = item.parentUid
        val categoryIcon = itemView.findViewById<AppCompatImageView>(R.id.imageCategory)
        // The match is on keyword, ignoring case. No match falls back to G1, so the icon is always
        // set.
        val category = ServiceCategory.values().find {
            it.keyword.equals(categoryParentUid, ignoreCase = true)
        } ?: ServiceCategory.G1
        val drawable = DistanceFormatter.getCategoryDrawable(context, category, false)
        categoryIcon?.setImageDrawable(drawable)
    }
}

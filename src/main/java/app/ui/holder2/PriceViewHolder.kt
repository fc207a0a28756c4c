/*
 * Binds a Skill row: a category icon chosen by matching the skill's parentUid against
 * ServiceCategory keywords, the title, a price formatted with the currency badge, and optionally a
 * duration. The showDuration and currency constructor values fix how every row bound by this
 * holder looks. The hour and minute labels are read once at construction and passed to the
 * duration formatter.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import app.booking.ui.PriceFormatter
import app.skills.model.Skill
import ui.shadow.ServiceCategory
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import app.tasks.StringUtils
import format.DistanceFormatter

class PriceViewHolder(
    context: Context,
    itemView: View,
    private val showDuration: Boolean,
    private val currency: FQCurrency,
) : BaseViewHolder<Any>(context, itemView) {

    private val hourLabel = getString(R.string.h)

    private val minuteLabel = getString(R.string.min)

    override fun bind(item: Any?) {
        // The cast accepts null, so a null item leaves the views untouched, while any other
        // non-Skill type throws ClassCastException.
        val skill = item as Skill?
        skill ?. let {
            val imageCategory = itemView.findViewById<AppCompatImageView>(R.id.imageCategory)
            val category = ServiceCategory.values().firstOrNull {
                StringUtils.textEquals(it.keyword, skill.parentUid)
            } ?: ServiceCategory.OTHER
            val drawable = DistanceFormatter.getCategoryDrawable(context, category, false)
            imageCategory?.setImageDrawable(drawable)

            itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = skill.titleOrEmpty

            val priceText = PriceFormatter.format(currency.badge, it.price)
            itemView.findViewById<AppCompatTextView>(R.id.tvPrice)?.text = priceText

            // A price of exactly 0.0 hides the price text even though it was just set.
            itemView.findViewById<AppCompatTextView>(R.id.tvPrice)?.isVisible = skill.price != 0.0

            // The separator starts hidden and is shown only when a duration label exists, so it
            // never sits next to a missing duration.
            itemView.findViewById<AppCompatTextView>(R.id.tvSeparatorPrice)?.isVisible = false

            if (showDuration) {
                val durationLabel =
                    DistanceFormatter.formatDuration(it, hourLabel, minuteLabel)
                itemView.findViewById<AppCompatTextView>(R.id.tvSeparatorPrice)?.isVisible =
                    durationLabel != null

                itemView.findViewById<AppCompatTextView>(R.id.tvDuration)?.isVisible =
                    durationLabel != null
                itemView.findViewById<AppCompatTextView>(R.id.tvDuration)?.text = durationLabel
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tvSeparatorPrice)?.isVisible = false
            }

        }
    }
}

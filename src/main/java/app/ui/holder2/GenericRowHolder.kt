/*
 * Binds one of several row layouts, chosen by the viewType fixed at construction, from an untyped
 * item cast to the matching model. Types 0 to 5 show a key-value pair, a skill category card, a
 * time slot, a menu option, a skill tile and a salon bill. Any other type shows a plain string.
 * Each branch returns early when the item is null, and an item of the wrong class for the view
 * type throws ClassCastException.
 */
package app.ui.holder2

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.booking.ui.DateTimeUtils
import app.booking.ui.PriceFormatter
import app.country.Country as Country2
import app.domain.salon.SalonBills
import app.menuoptions.MenuOption
import app.skills.model.Skill
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.selbenia.feelqueen.ui.custom_views.FontFitTextView
import com.google.android.material.card.MaterialCardView
import format.DistanceFormatter
import ui.model.KeyValuePair
import ui.model.TimeSelection
import ui.shadow.ServiceCategory

class GenericRowHolder(context: Context,
                       view: View,
                       val viewType: Int) : BaseViewHolder<Any?>(context, view) {

    override fun bind(item: Any?) {
        when (viewType) {
            0 -> {
                val pair = (item as KeyValuePair?) ?: return
                itemView.findViewById<AppCompatTextView>(R.id.tvLabel)?.text = pair.key
                itemView.findViewById<AppCompatTextView>(R.id.tvValue)?.text = pair.value
            }
            1 -> {
                val category = (item as SkillCategory?) ?: return
                val title = category.titleOrEmpty
                val uid = category.uid
                val isChecked = category.attached

                itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = title

                // The first ServiceCategory in declaration order whose keyword contains the uid
                // wins; no match falls back to OTHER.
                val serviceCategory = ServiceCategory.values().firstOrNull { it.keyword.contains(uid) } ?: ServiceCategory.OTHER

                val iconDrawable = DistanceFormatter.getCategoryDrawable(context, serviceCategory, isChecked)

                itemView.findViewById<AppCompatImageView>(R.id.imageCategory)?.setImageDrawable(iconDrawable)

                // Without a card view only the stroke update is skipped, because the title and
                // icon are already set.
                val card = itemView.findViewById<MaterialCardView>(R.id.cardView) ?: return
                // Checked categories use the theme's accent color for the card stroke
                card.strokeColor = if (isChecked) TypedValue().also { context.theme.resolveAttribute(com.stripe.android.R.attr.colorAccent, it, true) }.data else ContextCompat.getColor(context, R.color.gray_b3cccccc)
            }
            2 -> {
                val selection = (item as TimeSelection?) ?: return

                itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = DateTimeUtils.formatHourMinute(selection.time)

                // Both branches set stroke, background and text color. Selected slots get the
                // theme accent with white text, and unselected ones get a grey stroke, white
                // background and black text, so a recycled view never keeps the previous look.
                if (selection.selected) {
                    itemView.findViewById<MaterialCardView>(R.id.cardView)?.strokeColor = TypedValue().also { context.theme.resolveAttribute(com.stripe.android.R.attr.colorAccent, it, true) }.data
                    itemView.findViewById<MaterialCardView>(R.id.cardView)?.setCardBackgroundColor(TypedValue().also { context.theme.resolveAttribute(com.stripe.android.R.attr.colorAccent, it, true) }.data)
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.setTextColor(getColorRes(R.color.white))
                }
                else {
                    itemView.findViewById<MaterialCardView>(R.id.cardView)?.strokeColor = getColorRes(R.color.gray_b3cccccc)
                    itemView.findViewById<MaterialCardView>(R.id.cardView)?.setCardBackgroundColor(getColorRes(R.color.white))
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.setTextColor(getColorRes(R.color.black))
                }
            }
            3 -> {
                val option = (item as MenuOption?) ?: return
                itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = option.text
                itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.setTextColor(option.textColor)
            }
            4 -> {
                val skill = (item as Skill?) ?: return

                // A fixed set of skill ids takes its title from string resources instead of the
                // skill's own title.
                val title = when(skill.id) {
                    149 -> getStringRes(R.string.search_fck_hardcode_make_up_149)
                    187 -> getStringRes(R.string.search_fck_hardcode_make_up_187)
                    36 -> getStringRes(R.string.search_fck_hardcode_nails_36)
                    34 -> getStringRes(R.string.search_fck_hardcode_nails_34)
                    28 -> getStringRes(R.string.search_fck_hardcode_nails_28)
                    45 -> getStringRes(R.string.search_fck_hardcode_body_45)
                    else -> skill.titleOrEmpty
                }

                itemView.findViewById<FontFitTextView>(R.id.tvTitle)?.text = title

                // Compares the skill's own id with each type's id; unmatched skills get the
                // SALON_SERVICES color and image.
                val category = SkillCategory.Type.values().firstOrNull { it.id == skill.id } ?: SkillCategory.Type.SALON_SERVICES

                itemView.findViewById<RelativeLayout>(R.id.containerText)?.setBackgroundColor(getColorRes(category.color))
                itemView.findViewById<AppCompatImageView>(com.stripe.android.R.id.image)?.setImageResource(category.imageRes)
            }
            5 -> {
                val bills = (item as SalonBills?) ?: return

                itemView.findViewById<AppCompatTextView>(R.id.tvPaymentDate)?.text = DateTimeUtils.reformatDateLong(bills.date)

                val currency = FQCurrency.fromId(bills.currencyId)
                // The amount goes through spacedPriceFormat, followed by a space and the currency
                // badge; a null amount shows as 0, and an unknown currency id uses the UAE
                // country's currency.
                itemView.findViewById<AppCompatTextView>(R.id.tvPaymentAmount)?.text = PriceFormatter.spacedPriceFormat.format(bills.amount ?: 0.0) + ' ' + (currency ?: Country2.UAE.currency).badge
            }
            else -> {
                // Fallback for every other view type, where the item must be a String.
                val text = (item as String?) ?: return
                itemView.findViewById<AppCompatTextView>(R.id.tvTime)?.text = text
            }
        }
    }
}

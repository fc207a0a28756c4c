/*
 * Renders a service row with its title, a price formatted with the holder's currency badge, an
 * optional duration, a category icon and a card stroke that reflect whether the skill is attached.
 * When checkable, a checkbox mirrors isAttached, and a ServiceCheckListener sends later toggles
 * back through updateCategoryIcon, updateCardStroke and the ResultListener. Rows whose preselected
 * flag is false are dimmed and made non-clickable.
 */
package app.ui.holder2

import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.callbacks.ResultListener
import app.skills.model.Skill
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.google.android.material.card.MaterialCardView
import ui.shadow.ServiceCategory
import format.DistanceFormatter
import app.booking.ui.PriceFormatter
import app.tasks.StringUtils
import androidx.core.content.ContextCompat as ResourceCompat

class ServiceItemViewHolder2(
    context: Context,
    view: View,

    var checkable: Boolean,

    var currency: FQCurrency,

    val listener: ResultListener?

) : BaseViewHolder<Skill?>(context, view) {

    /**
     * Unit labels are resolved once at construction and handed to the duration formatter on every
     * bind.
     */
    val hourLabel = getStringRes(R.string.h)
    val minuteLabel = getStringRes(R.string.min)

    override fun bind(item: Skill?) {
        if (item == null) return

        itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = item.titleOrEmpty


        val currencyBadge = currency.badge
        val price = item.price
        val priceTitle = PriceFormatter.format(currencyBadge, price)

        itemView.findViewById<AppCompatTextView>(R.id.tvPrice)?.text = priceTitle

        // A null result means there is no duration; the separator and the duration text are then
        // both hidden, so the price stands alone.
        val durationTitle = DistanceFormatter.formatDuration(
            item,
            hourLabel,
            minuteLabel
        )

        itemView.findViewById<AppCompatTextView>(R.id.tvSeparatorPrice)?.visibility = if (durationTitle != null) View.VISIBLE else View.GONE

        itemView.findViewById<AppCompatTextView>(R.id.tvDuration)?.visibility = if (durationTitle == null) View.GONE else View.VISIBLE
        itemView.findViewById<AppCompatTextView>(R.id.tvDuration)?.text = durationTitle

        updateCategoryIcon(
            item.parentUid,
            item.isAttached
        )

        updateCardStroke(item.isAttached)

        if (checkable) {
            // The old listener is detached before isChecked is set, because setting it with a
            // listener attached would fire onCheckedChanged with the previous row's skill on a
            // recycled holder and report a toggle the user never made. A fresh listener for this
            // item is attached afterwards.
            itemView.findViewById<AppCompatCheckBox>(com.stripe.android.R.id.checkbox)?.setOnCheckedChangeListener(null)
            itemView.findViewById<AppCompatCheckBox>(com.stripe.android.R.id.checkbox)?.isChecked = item.isAttached
            itemView
                .findViewById<AppCompatCheckBox>(com.stripe.android.R.id.checkbox)
                ?.setOnCheckedChangeListener(ServiceCheckListener(this, item))
        }

        // A null preselected counts as true, so only an explicit false dims the row to alpha 0.2f
        // and makes it non-clickable.
        val preselected = item.preselected ?: true

        val alpha = if (preselected) 1.0f else 0.2f

        itemView.setAlpha(alpha)
        itemView.setClickable(preselected)
    }

    fun updateCategoryIcon(parentUid: String?, itemIsChecked: Boolean) {
        val serviceCategory: ServiceCategory = ServiceCategory.values().find {
            StringUtils.matches(it.code, parentUid)
        } ?: ServiceCategory.DEFAULT

        val imageCategory = itemView.findViewById<AppCompatImageView>(R.id.imageCategory)

        // The completed variant is requested only when the row is both checkable and checked, so a
        // non-checkable attached row still gets the plain icon.
        val showComplete = checkable && itemIsChecked

        val drawable = DistanceFormatter.getCategoryDrawable(context, serviceCategory, showComplete)

        imageCategory?.setImageDrawable(drawable)
    }

    /**
     * Checked rows take their stroke from the theme's colorAccent attribute. Unchecked rows use
     * the gray_b3cccccc resource, or a colour int of 0 (fully transparent) when context is null.
     */
    fun updateCardStroke(isChecked: Boolean) {
        itemView.findViewById<MaterialCardView>(R.id.cardView)?.let {
            val strokeColor: Int = if (isChecked) {
                // context!! throws on this checked path if context is null; the data field of the
                // resolved TypedValue is used directly as the colour int.
                TypedValue().also { typedValue ->
                    context!!.theme
                        .resolveAttribute(com.stripe.android.R.attr.colorAccent, typedValue, true)
                } .data
            } else {
                context?.let { ctx -> ResourceCompat.getColor(ctx, R.color.gray_b3cccccc) } ?: 0
            }

            it.strokeColor = strokeColor
        }
    }
}

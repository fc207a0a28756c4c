/*
 * Fills one of several row layouts from a list item, picking the branch by the viewType fixed when
 * the holder is built. Each branch casts the item to its own model type and returns at once on
 * null. Otherwise it looks up the row's views by id and writes text, colors and visibility into
 * them. Any viewType other than 0 to 5 is treated as a working-time row. That branch sets the
 * checkbox state and listeners in bind, then calls bindWorkingTime for the styling that depends on
 * selection.
 */
package app.ui.holder2

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.click.ActionClickListener
import app.country.Country as Country2
import app.domain.location.CityItem
import app.domain.salon.SalonPurchases
import app.statistics.TopSkillStatistics
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.selbenia.feelqueen.domain.entity.working_time.DayOfWeek
import com.google.android.material.card.MaterialCardView
import ui.model.AdaptyProductItem
import ui.model.AdvertOptionItem
import ui.model.TitledItem
import ui.model.WorkingTimeItem
import app.booking.ui.DateTimeUtils
import app.booking.ui.PriceFormatter

/**
 * viewType never changes after construction, so one holder always runs the same branch of bind; an
 * item of another model type makes the cast in that branch throw ClassCastException.
 */
class MultiTypeHolder(
    context: Context,
    rowView: View,
    private val viewType: Int
) : BaseViewHolder<Any>(context, rowView) {

    /**
     * A null item returns before any view is touched, so a recycled row keeps whatever an earlier
     * bind wrote.
     */
    override fun bind(item: Any?) {
        when (viewType) {
            0 -> {
                val item = item as AdvertOptionItem? ?: return
                val advertisingOption = item.advertisingOption
                // chipResId is a string resource id, resolved to text through getStringRes below.
                val title = advertisingOption.chipResId
                val isSelected = item.selected

                itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = getStringRes(title)

                // Selected options get a purple stroke and light purple fill; unselected ones get
                // a gray stroke on white, the same scheme SelectableCardHolder uses.
                val strokeColorRes = if (isSelected) R.color.purple_6D57F5 else R.color.gray_b3cccccc
                itemView.findViewById<MaterialCardView>(R.id.cardView)?.strokeColor = getColorRes(strokeColorRes)

                val backgroundColorRes = if (isSelected) R.color.purple_e5e1ff else R.color.white
                itemView.findViewById<MaterialCardView>(R.id.cardView)?.setCardBackgroundColor(getColorRes(backgroundColorRes))
            }

            1 -> {
                val item = item as TopSkillStatistics? ?: return

                itemView.findViewById<AppCompatTextView>(R.id.tvSkillTitle)?.text = item.title
                itemView.findViewById<AppCompatTextView>(R.id.tvAmount)?.text = "${item.count}"
                // A null income is shown as the formatted value of 0.0 rather than left blank.
                itemView.findViewById<AppCompatTextView>(R.id.tvEarned)?.text = PriceFormatter.formatPrice(
                    price = item.income ?: 0.0
                )
            }

            2 -> {
                val item = item as CityItem? ?: return

                itemView.apply {
                    // The city row shows whatever CityItem.toString returns.
                    findViewById<AppCompatTextView>(R.id.tvTitle)?.text = item.toString()
                }
            }

            3 -> {
                val item = item as TitledItem? ?: return

                itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = item.title
                // The image view id comes from the Stripe library's R class, as do the checkbox
                // ids used further down.
                itemView.findViewById<AppCompatImageView>(com.stripe.android.R.id.image)?.setImageResource(item.iconRes)
                itemView.findViewById<AppCompatTextView>(R.id.tvDetails)?.text = item.subtitle
            }

            4 -> {
                val item = item as SalonPurchases? ?: return

                itemView.findViewById<AppCompatTextView>(R.id.tvPaymentDate)?.text = DateTimeUtils.reformatDateLong(
                    item.payedAt
                )

                // A null amount formats as 0.0; when FQCurrency.fromId finds no currency for
                // currencyId, the UAE currency's badge is used, so the text is the formatted
                // amount, a space, then a badge.
                itemView.findViewById<AppCompatTextView>(R.id.tvPaymentAmount)?.text = "${PriceFormatter.formatPrice(price = item.amount ?: 0.0)} ${(FQCurrency.fromId(item.currencyId) ?: Country2.UAE.currency).badge}"
                // The payment type always shows the cash string, whatever the purchase item holds.
                itemView.findViewById<AppCompatTextView>(R.id.tvPaymentType)?.text = getStringRes(R.string.type_cash)
            }

            5 -> {
                val item = item as AdaptyProductItem? ?: return

                val isSelected = item.selected

                // A selected product takes the theme's colorAccent, resolved with references
                // followed so typedValue.data holds the color; otherwise the stroke is gray.
                itemView.findViewById<MaterialCardView>(R.id.cardView)?.strokeColor = if (isSelected) {
                    val typedValue = TypedValue()
                    context.theme.resolveAttribute(androidx.appcompat.R.attr.colorAccent, typedValue, true)
                    typedValue.data
                } else {
                    ContextCompat.getColor(context, R.color.gray_b3cccccc)
                }

                val checkBoxView = itemView.findViewById<ImageView>(R.id.ivCheckBox)
                val checkBoxRes = if (item.selected) R.drawable.ic_checkbox_orange_22 else R.drawable.ic_checkbox_uncheck_22
                // Falls back to the framework loader when AppCompat cannot resolve the drawable
                val checkBoxDrawable = try {
                    AppCompatResources.getDrawable(context, checkBoxRes)
                } catch (e: Resources.NotFoundException) {
                    ContextCompat.getDrawable(context, checkBoxRes)
                }
                checkBoxView?.setImageDrawable(checkBoxDrawable)

                // These lookups have no safe call, so this layout must contain tvTitle and tvPrice
                // or bind throws.
                itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = getStringRes(item.name)
                itemView.findViewById<AppCompatTextView>(R.id.tvPrice).text = item.coast

                // The save label and per-month price are made visible for every product except the
                // one with this vendor id; this branch never hides them.
                if (item.adaptyProduct.vendorProductId != "001_subscription_beautician") {
                    itemView.findViewById<TextView>(R.id.tvSaveLabel).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tvMonthPrice).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvSaveLabel).text =
                        context.getString(R.string.d_paywall_save_label, item.benefit).format() + "%"
                    itemView.findViewById<AppCompatTextView>(R.id.tvMonthPrice).text =
                        item.monthCoast + context.getString(R.string.d_paywall_per_month)
                }
            }

            else -> {
                // This branch handles every viewType not matched above, including any unknown
                // value.
                val workingTimeItem = item as WorkingTimeItem? ?: return

                // The old listener is removed before isChecked is set below, so restoring the
                // checked state from data cannot fire the listener of a previously bound item; a
                // fresh one is attached afterwards.
                itemView.findViewById<AppCompatCheckBox>(com.stripe.android.R.id.checkbox)?.setOnCheckedChangeListener(null)

                itemView.findViewById<AppCompatTextView>(R.id.tvDayOfWeek)?.setText(
                    when (workingTimeItem.dayOfWeek) {
                        DayOfWeek.TUESDAY -> R.string.tuesday
                        DayOfWeek.WEDNESDAY -> R.string.wednesday
                        DayOfWeek.THURSDAY -> R.string.thursday
                        DayOfWeek.FRIDAY -> R.string.friday
                        DayOfWeek.SATURDAY -> R.string.saturday
                        DayOfWeek.SUNDAY -> R.string.sunday
                        else -> R.string.monday
                    }
                )

                // A new click listener is set on every bind, replacing the one from the previous
                // item.
                itemView.findViewById<AppCompatTextView>(R.id.tvDayOfWeek)?.setOnClickListener(
                    ActionClickListener(15, this)
                )

                val startWorkTime = workingTimeItem.startWorkTime
                val endWorkTime = workingTimeItem.endWorkTime
                itemView.findViewById<AppCompatTextView>(R.id.tvWorkingTimeInterval)?.text = DateTimeUtils.formatTimeRange(
                    start = startWorkTime,
                    end = endWorkTime
                )

                val startBreakTime = workingTimeItem.startBreakTime
                val endBreakTime = workingTimeItem.endBreakTime
                // When formatTimeRange gives null for the break, the view shows a single space;
                // the working interval has no such fallback.
                itemView.findViewById<AppCompatTextView>(R.id.tvBreakInterval)?.text = DateTimeUtils.formatTimeRange(
                    start = startBreakTime,
                    end = endBreakTime
                ) ?: " "

                itemView.findViewById<AppCompatCheckBox>(com.stripe.android.R.id.checkbox)?.isChecked = workingTimeItem.selected

                itemView.findViewById<AppCompatCheckBox>(com.stripe.android.R.id.checkbox)?.setOnCheckedChangeListener(
                    CheckChangeListener(
                        item = workingTimeItem,
                        owner = this
                    )
                )

                // Runs last, after the checkbox already reflects workingTimeItem.selected.
                bindWorkingTime(item = workingTimeItem)
            }
        }
    }

    /**
     * Applies the selection-dependent look of a working-time row: accent or gray text and stroke,
     * which edit and remove buttons show, and which intervals are enabled. A break counts only
     * when both its start and end are non-null. For example, a selected day with a break start but
     * no end has hasBreak false, so the edit-break button shows, remove-break is hidden and the
     * break text is disabled. An unselected day hides all three buttons and disables both
     * intervals whatever its break times are.
     */
    fun bindWorkingTime(item: WorkingTimeItem) {
        val isSelected = item.selected

        // Selected rows use the theme's colorAccent for both interval texts; unselected ones use a
        // fixed gray.
        val textColor = if (isSelected) {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(androidx.appcompat.R.attr.colorAccent, typedValue, true)
            typedValue.data
        } else {
            ContextCompat.getColor(context, R.color.gray_767676)
        }

        itemView.findViewById<AppCompatTextView>(R.id.tvWorkingTimeInterval)?.setTextColor(textColor)
        itemView.findViewById<AppCompatTextView>(R.id.tvBreakInterval)?.setTextColor(textColor)

        itemView.findViewById<MaterialCardView>(R.id.cardView)?.strokeColor = if (item.selected) {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(androidx.appcompat.R.attr.colorAccent, typedValue, true)
            typedValue.data
        } else {
            ContextCompat.getColor(context, R.color.gray_b3cccccc)
        }

        itemView.findViewById<AppCompatImageView>(R.id.btnEditWorkingTime)?.isVisible = item.selected

        val hasBreak = item.startBreakTime != null && item.endBreakTime != null
        // Exactly one of the two break buttons is visible on a selected row: edit when there is no
        // full break, remove when there is one.
        itemView.findViewById<AppCompatImageView>(R.id.btnEditBreak)?.isVisible = item.selected && !hasBreak
        itemView.findViewById<AppCompatImageView>(R.id.btnRemoveBreak)?.isVisible = item.selected && hasBreak

        itemView.findViewById<AppCompatTextView>(R.id.tvWorkingTimeInterval)?.isEnabled = item.selected
        itemView.findViewById<AppCompatTextView>(R.id.tvBreakInterval)?.isEnabled = item.selected && hasBreak
    }

    companion object {
        /**
         * Equals the viewType of the advert-option branch in bind.
         */
        const val DEFAULT_TYPE = 0
    }
}

/*
 * Shows one saved payment card: its brand logo and name, the last four digits, the expiry date and
 * whether it is the default card. The default card gets the theme accent stroke and a checked
 * checkbox. Whether the checkbox appears at all is fixed per holder by the constructor flag, not
 * by the item.
 */
package app.ui.holder2

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import app.payment.CardBrand
import app.payment.PaymentAccount
import com.selbenia.feelqueen.R
import com.google.android.material.card.MaterialCardView

class SavedCardHolder(
    context: Context,
    itemView: View,
    private val showCheckbox: Boolean
) : BaseViewHolder<Any>(context, itemView) {

    override fun bind(item: Any?) {
        val paymentAccount = item as PaymentAccount? ?: return

        val brand = CardBrand.UNKNOWN
        // The brand comes from the account's brand value; logo and name resources are read from
        // the result.
        val cardBrand = CardBrand.from(0, paymentAccount.brand)

        itemView.findViewById<ImageView>(R.id.imageCardTypeLogo)?.clipToOutline = true
        // When the brand has no logo resource, resource id 0 is passed instead.
        itemView.findViewById<ImageView>(R.id.imageCardTypeLogo)?.setImageResource(cardBrand.logoRes ?: 0)
        // The title reads as the brand name, four asterisks, then last4, for example "Visa ****
        // 4242".
        itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = "${getStringRes(cardBrand.nameRes)} **** ${paymentAccount.last4}"
        itemView.findViewById<AppCompatTextView>(R.id.tvExpiryDate)?.text = paymentAccount.expiryDate

        itemView.findViewById<AppCompatCheckBox>(com.stripe.android.R.id.checkbox)?.isChecked = paymentAccount.isDefault

        // Despite its name this holds a resolved color value, not a resource id: colorAccent from
        // the theme for the default card, else the gray color.
        val strokeColorRes = if (paymentAccount.isDefault) {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(androidx.appcompat.R.attr.colorAccent, typedValue, true)
            typedValue.data
        } else {
            getColorRes(R.color.gray_b3cccccc)
        }
        itemView.findViewById<MaterialCardView>(R.id.containerCard)?.strokeColor = strokeColorRes

        itemView.findViewById<AppCompatCheckBox>(com.stripe.android.R.id.checkbox)?.isVisible = showCheckbox
    }
}

/*
 * Binds a saved payment account into a selectable card row: the brand logo, a title that depends
 * on the account type, the expiry, and a checked state shown both in the checkbox and in the
 * card's stroke color. showCheckbox, fixed at construction, only controls whether the checkbox is
 * visible; its checked state is set either way. A null account returns before any view is touched.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import app.payment.CardBrand
import app.payment.PaymentAccount
import com.selbenia.feelqueen.R
import com.google.android.material.card.MaterialCardView

class PaymentCardHolder(context: Context, view: View, private val showCheckbox: Boolean) :
        BaseViewHolder<PaymentAccount>(context, view) {

    override fun bind(e: PaymentAccount?) {
        e ?: return

        // The brand is derived from both the numeric type and the brand name. A brand without a
        // logo sets resource 0, which leaves the logo empty.
        val brand = CardBrand.from(e.type, e.brandName)

        val logo = itemView.findViewById<ImageView?>(R.id.imageCardTypeLogo)
        // Clips the logo to its outline so the image and its background follow the view's shape.
        logo?.clipToOutline = true

        itemView.findViewById<ImageView?>(R.id.imageCardTypeLogo)?.setImageResource(brand.logoRes ?: 0)

        // Account type 5 is Google Pay, type 1 is cash
        if (e.type == 5) {
            // Only type 5 gets a transparent background. Other types keep whatever background the
            // layout or an earlier bind set.
            itemView.findViewById<ImageView?>(R.id.imageCardTypeLogo)?.setBackgroundColor(getColorRes(R.color.transparent))
        }

        // Cash and Google Pay get fixed titles. Every other type shows the masked last four
        // digits, for example "**** 4242".
        itemView.findViewById<AppCompatTextView?>(R.id.tvTitle)?.text = when (e.type) {
            1 -> getStringRes(R.string.generic_cash)
            5 -> getStringRes(R.string.event_details_payment_type_google_pay_title)
            else -> "**** ${e.last4}"
        }

        itemView.findViewById<AppCompatTextView?>(R.id.tvExpiryDate)?.text = e.expiry

        // Google Pay hides the expiry with INVISIBLE rather than GONE, so the row keeps its
        // layout. Other types make it visible again, which matters when the holder is reused.
        if (e.type == 5) {
            itemView.findViewById<AppCompatTextView?>(R.id.tvExpiryDate)?.visibility = View.INVISIBLE
        } else {
            itemView.findViewById<AppCompatTextView?>(R.id.tvExpiryDate)?.visibility = View.VISIBLE
            itemView.findViewById<AppCompatTextView?>(R.id.tvExpiryDate)?.text = e.expiry
        }

        itemView.findViewById<CompoundButton?>(com.stripe.android.R.id.checkbox)?.isChecked = e.selected

        itemView.findViewById<MaterialCardView?>(R.id.containerCard)?.run {
            // A selected card takes the theme accent color as its stroke; any other card takes a
            // fixed gray.
            val stroke = if(e.selected) {
                this@PaymentCardHolder.context.getColorFor(com.stripe.android.R.attr.colorAccent)
            } else {
                getColorRes(R.color.gray_b3cccccc)
            }
            strokeColor = stroke
        }

        itemView.findViewById<AppCompatCheckBox?>(com.stripe.android.R.id.checkbox)?.isVisible = showCheckbox
    }
}

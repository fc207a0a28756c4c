/*
 * Fills a transaction row with the date as dd.MM.yyyy, the payer, an expense category title, a
 * signed amount colored green for incoming and red otherwise, and an optional fee note. The
 * transaction type is matched to a FilterType by label. The fee affects the row only when showFee
 * is set, the fee is non-zero and the transaction is incoming. In that case the fee is subtracted
 * from the shown amount and the fee line is made visible.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.booking.ui.DateTimeUtils
import app.booking.ui.PriceFormatter
import app.country.Country as Country2
import app.payment.ExpenseCategory
import app.payment.Transaction
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import java.time.format.DateTimeFormatter
import java.util.Locale

class PaymentHolder(context: Context, view: View, val showFee: Boolean) : BaseViewHolder<Transaction?>(context, view) {
    override fun bind(transaction: Transaction?) {
        if (transaction == null) return

        itemView.findViewById<AppCompatTextView>(R.id.tvDate)?.text = DateTimeUtils.formatDate(DateTimeUtils.parseDateTime(transaction.date)?.toLocalDate(), DateTimeFormatter.ofPattern("dd.MM.yyyy", Locale.getDefault()))
        itemView.findViewById<AppCompatTextView>(R.id.tvPayer)?.text = transaction.payer
        // Unknown payment purpose codes show the OTHER category title.
        itemView.findViewById<AppCompatTextView>(R.id.tvPaymentType)?.setText((ExpenseCategory.values().firstOrNull { it.code == transaction.paymentPurposeId } ?: ExpenseCategory.OTHER).title)

        val type = transaction.type

        // Unknown types are treated as incoming
        val filterType = FilterType.values().firstOrNull {
            it.label == type
        } ?: FilterType.INCOMING

        val color = getColorRes(if (filterType == FilterType.INCOMING) R.color.green_1D9858 else R.color.red_FF0000)

        itemView.findViewById<AppCompatTextView>(R.id.tvAmount)?.setTextColor(color)

        // Example: amount 100.0, fee 5.0, showFee true and an incoming type give +95.0; if any
        // condition fails the gross amount is shown, and a null amount shows 0.
        val amount = if (transaction.fee == 0.0 || transaction.fee == null || !showFee || filterType != FilterType.INCOMING) transaction.amount ?: 0.0
        else transaction.amount?.let { it - transaction.fee!! } ?: 0.0

        val currency = FQCurrency.fromId(transaction.currencyId) ?: Country2.UAE.currency

        itemView.findViewById<AppCompatTextView>(R.id.tvAmount)?.text = (if (filterType == FilterType.INCOMING) "+" else "-") + PriceFormatter.format(currency.badge, amount)

        // Uses the same condition as the net amount above, so the fee line is visible exactly when
        // a fee was meant to be deducted.
        if (transaction.fee != null && transaction.fee != 0.0 && showFee && filterType == FilterType.INCOMING) {
            itemView.findViewById<AppCompatTextView>(R.id.tvFee)?.visibility = View.VISIBLE

            val currency = FQCurrency.fromId(transaction.currencyId) ?: Country2.UAE.currency
            val minText = context.getString(R.string.commission_transaction).orEmpty()

            // The fee is printed with Double's default string form rather than through
            // PriceFormatter, followed by the badge and the commission text.
            itemView.findViewById<AppCompatTextView>(R.id.tvFee)?.text = "(${transaction.fee}${currency.badge} $minText)"
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.tvFee)?.visibility = View.GONE
        }
    }
}

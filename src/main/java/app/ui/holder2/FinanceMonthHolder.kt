/*
 * Fills a month summary row from payment statistics with a capitalised month name, spending with a
 * minus sign and the transaction count. Income with a plus sign appears only when showEarned is
 * true. The currency comes from the statistics' currency id and falls back to the UAE country's
 * currency when that id is unknown. Null statistics leave the row untouched.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.booking.ui.DateTimeUtils
import app.booking.ui.PriceFormatter
import app.country.Country as Country2
import app.payment.PaymentStatistics
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency

class FinanceMonthHolder(context: Context,
                         view: View) : BaseViewHolder<PaymentStatistics?>(context, view) {

    /**
     * Read during bind, so set it before binding; a later change shows only after the row is bound
     * again.
     */
    var showEarned = false

    override fun bind(statistics: PaymentStatistics?) {
        if (statistics == null) {
            return
        }

        val date = DateTimeUtils.parseYearMonth(statistics.month)

        val currency = FQCurrency.fromId(statistics.currencyId) ?: Country2.UAE.currency

        // Month name with its first letter in upper case
        itemView.findViewById<AppCompatTextView>(R.id.tvMonth)?.text = DateTimeUtils.formatMonthYear(date).let {
            // Only the first character is changed; null or empty formatted text gives an empty
            // label.
            if (it.isNullOrEmpty()) "" else it[0].uppercaseChar() + it.substring(1)
        }
        // A null expense amount is shown as 0.
        itemView.findViewById<AppCompatTextView>(R.id.tvSpent)?.text = '-' + PriceFormatter.formatPriceWithCurrency(currency.badge, statistics.expenses ?: 0.0)
        // A null transaction list counts as 0.
        itemView.findViewById<AppCompatTextView>(R.id.tvTotalEvents)?.text = (statistics.transactions?.size ?: 0).toString()

        val visible = showEarned
        if (visible) {
            itemView.findViewById<AppCompatTextView>(R.id.tvEarned)?.text = '+' + PriceFormatter.formatPriceWithCurrency(currency.badge, statistics.income ?: 0.0)
        }
        // The earned label and value are shown or hidden together, even when the earned text was
        // not set on this bind.
        itemView.findViewById<AppCompatTextView>(R.id.tvEarned)?.visibility = if (visible) View.VISIBLE else View.GONE
        itemView.findViewById<AppCompatTextView>(R.id.tvEarnedLabel)?.visibility = if (visible) View.VISIBLE else View.GONE
        // The finance icon is hidden on every bind.
        itemView.findViewById<AppCompatImageView>(R.id.imageFinances)?.visibility = View.GONE
    }
}

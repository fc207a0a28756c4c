/*
 * Shows only the month label from payment statistics: it parses the year-month value, formats it
 * and capitalises the first character. Null statistics leave the row unchanged.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.booking.ui.DateTimeUtils
import app.payment.PaymentStatistics
import com.selbenia.feelqueen.R

class MonthHolder(context: Context,
                  view: View) : BaseViewHolder<PaymentStatistics?>(context, view) {

    override fun bind(statistics: PaymentStatistics?) {
        if (statistics == null) {
            return
        }

        val date = DateTimeUtils.parseYearMonth(statistics.month)
        // Month name with its first letter in upper case
        itemView.findViewById<AppCompatTextView>(R.id.tvMonth)?.text = DateTimeUtils.formatMonthYear(date).let {
            // Null or empty formatted text gives an empty label.
            if (it.isNullOrEmpty()) "" else it[0].uppercaseChar() + it.substring(1)
        }
    }
}

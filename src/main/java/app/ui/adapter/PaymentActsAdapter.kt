/*
 * Lists SalonBills rows, starting with no items, through GenericRowHolder built with 5. After the
 * base bind, it shows or hides the act link by showActions and feeds the account and act links
 * into two click streams.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.domain.salon.SalonBills
import app.ui.holder2.BaseViewHolder
import app.ui.holder2.GenericRowHolder
import com.selbenia.feelqueen.R
import io.reactivex.subjects.PublishSubject as ClickStream

class PaymentActsAdapter(
    val context: Context?,
    val showActions: Boolean
) : BaseListAdapter<SalonBills, BaseViewHolder<SalonBills>>(null) {

    override fun getItemLayout(): Int
        = R.layout.item_payments_acts

    val accountClicks = ClickStream.create<SalonBills>()
    val actClicks = ClickStream.create<SalonBills>()

    override fun createItemHolder(view: View): BaseViewHolder<SalonBills> {
        return GenericRowHolder(context!!, view, 5) as BaseViewHolder<SalonBills>
    }

    override fun bindHolder(item: SalonBills, holder: BaseViewHolder<SalonBills>) {
        val bills = item as SalonBills
        // The base bind fills the row first; the visibility and clicks are then applied on top of
        // it.
        super.bindHolder(bills, holder)

        // Hiding the act link by showActions leaves its click handler set below, so taps are
        // blocked only by its visibility.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvPaymentAct).visibility = showActions.visible

        holder.itemView.findViewById<AppCompatTextView>(R.id.tvPaymentAccount).onClick {
            accountClicks.onNext(bills)
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvPaymentAct).onMultiClick {
            actClicks.onNext(bills)
        }
    }
}

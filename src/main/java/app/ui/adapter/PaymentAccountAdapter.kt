/*
 * Lists payment items whose position field doubles as the view type: 1 and 2 are card rows, 3 is
 * the add-card row, and any other value is a stub. getItemViewType, onCreateViewHolder and
 * onBindViewHolder all switch on that same field, so layout, holder and click wiring stay aligned
 * only while those branches agree. Only type 2 rows publish to clicks; types 1 and 3 hand taps to
 * other listener classes.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.subjects.PublishSubject as ClickStream
import app.ui.holder2.EmptyHolder
import app.ui.holder2.NoOpHolder
import app.ui.holder2.PaymentCardHolder
import com.selbenia.feelqueen.R
import ui.model.IndexedItem as PaymentAccountUIModel

class PaymentAccountAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Passed unchanged to every card holder.
     */
    val selectable = true

    /**
     * Null gives a count of 0, so no position lookups happen.
     */
    var items: List<PaymentAccountUIModel>? = null
    val clicks = ClickStream.create<PaymentAccountUIModel>()

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Returns the item's position field, not the adapter position, so the item decides its own
        // layout.
        return (items?.get(position) as PaymentAccountUIModel).position
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rowView = LayoutInflater.from(viewGroup.context)
                .inflate(
                        when (viewType) {
                            1, 2 -> R.layout.item_payment_method
                            3 -> R.layout.item_add_card
                            else -> R.layout.item_stub
                        }, viewGroup, false
                )
        return when (viewType) {
            1, 2 -> PaymentCardHolder(context, rowView, selectable)
            3 -> EmptyHolder(context, rowView)
            else -> NoOpHolder(context, rowView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items?.get(position) as PaymentAccountUIModel
        val paymentMethod = item.item
        when (item.position) {
            1 -> {
                (holder as? PaymentCardHolder)?.bind(paymentMethod)
                // Type 1 cards bind like type 2 but do not feed clicks.
                holder.itemView.setOnClickListener(AdapterClickListener(4, this, item))
            }
            2 -> {
                (holder as? PaymentCardHolder)?.bind(paymentMethod)
                holder.itemView.setOnClickListener(ClickHandler(9, this, item))
            }
            3 -> {
                holder as? EmptyHolder
                holder.itemView.setOnClickListener(DispatchClickListener(7, this, item))
            }
            else -> holder as? NoOpHolder
        }
    }
}

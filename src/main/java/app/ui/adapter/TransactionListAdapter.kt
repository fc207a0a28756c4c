package app.ui.adapter

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.payment.PaymentStatistics
import app.payment.Transaction
import app.ui.holder2.MonthHolder
import app.ui.holder2.NoOpHolder
import app.ui.holder2.PaymentHolder
import com.selbenia.feelqueen.R
import com.jakewharton.rxrelay2.PublishRelay as ClickStream

class TransactionListAdapter(
    val context: Context,
    val editable: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        ClickStream.create<Any>()
    }

    var groups: List<PaymentStatistics>? = null

    /**
     * An unknown or null item gets -1, which onCreateViewHolder turns into a stub row.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when {
            item is PaymentStatistics -> TRANSACTION_GROUP
            item is Transaction -> TRANSACTION_ITEM
            else -> -1
        }
    }

    /**
     * Flattens groups into rows: each group is one header row followed by its transactions. With
     * groups A (2 items) and B (3 items), rows are 0 = A, 1-2 = A's items, 3 = B, 4-6 = B's items.
     * Returns null past the end or when groups is null.
     */
    fun getItem(position: Int): Parcelable? {
        var counted = 0
        groups?.forEach {
            if (counted == position) return it

            // the group header takes one row before its transactions
            counted++
            val end = (it.transactions?.size ?: 0) + counted
            if (end > position) {
                return it.transactions?.getOrNull(position - counted)
            }

            counted = end
        }
        return null
    }

    override fun getItemCount(): Int {
        // Must agree with getItem: one header row per group plus its transactions. For groups of 2
        // and 3 items that is 7 rows; null groups give 0.
        return groups?.fold(0) { a, it -> a + ((it.transactions?.size ?: 0) + 1) } ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        when {
            // The as? cast leaves the row unbound if the holder type does not match the item.
            item is PaymentStatistics -> (holder as? MonthHolder)?.bind(item)
            item is Transaction -> (holder as? PaymentHolder)?.bind(item)
            else -> Unit
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutRes = when (viewType) {
            TRANSACTION_GROUP -> R.layout.header_referral_transaction_details
            TRANSACTION_ITEM -> R.layout.item_transaction
            else -> R.layout.item_stub
        }

        val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)

        return when (viewType) {
            TRANSACTION_GROUP -> MonthHolder(context, view)
            TRANSACTION_ITEM -> PaymentHolder(context, view, editable)
            else -> NoOpHolder(context, view)
        }
    }

    private companion object {
        const val TRANSACTION_GROUP = 0
        const val TRANSACTION_ITEM = 1
    }
}

/*
 * Flattens groups of payment statistics into one RecyclerView list, with each group's header row
 * followed by its transactions. getFlatItem maps a position to either a group or one of its
 * transactions, and the view type, layout and holder follow from that item's class. Transaction
 * taps are emitted on clicks. expanded and showDivider are read when holders are created, so
 * changing them affects only holders made afterwards.
 */
package app.ui.adapter

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selbenia.feelqueen.R
import app.payment.PaymentStatistics
import app.payment.Transaction
import app.ui.holder2.FinanceMonthHolder
import app.ui.holder2.PaymentHolder
import app.ui.holder2.NoOpHolder
import io.reactivex.subjects.PublishSubject

class GroupedListAdapter(

	private val context   : Context,
	var showDivider : Boolean

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	var groups: List<PaymentStatistics>? = null

	val clicks = PublishSubject.create<Transaction>()

	var expanded: Boolean = false

	// flat position: each group header followed by its transactions
	private fun getFlatItem(index: Int): Parcelable? {
		var runningCount = 0
		if (groups != null) {
			for (group in groups.orEmpty()) {
				if (runningCount == index) return group
				runningCount++
				val groupEnd = (group.transactions?.size ?: 0) + runningCount
				// Take group A with two transactions and group B with none: index 2 gives groupEnd
				// 3 and returns A's transaction at 2 - 1 = 1, while index 3 returns B.
				if (groupEnd > index) return group.transactions?.getOrNull(index - runningCount)
				runningCount = groupEnd
			}
		}
		// Positions past the end give null, which maps to view type -1 and a stub row.
		return null
	}

	override fun getItemCount(): Int {
		var count = 0
		if (groups != null) {
			for (group in groups.orEmpty()) {
				// The +1 is the group's own header row; a null transaction list counts as empty.
				count += (group.transactions?.size ?: 0) + 1
			}
		}
		return count
	}

	private companion object {
		const val TYPE_GROUP       = 0
		const val TYPE_TRANSACTION = 1
	}

	override fun getItemViewType(index: Int): Int {
		val flatItem: Parcelable? = getFlatItem(index)
		return when (flatItem) {
			is PaymentStatistics -> { TYPE_GROUP }
			is Transaction -> { TYPE_TRANSACTION }
			else -> -1
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val view = LayoutInflater.from(parent.context).inflate(
			when (viewType) {
				0    -> R.layout.header_transaction_details
				1    -> R.layout.item_transaction
				else -> R.layout.item_stub
			}, parent, false)
		return when (viewType) {
			TYPE_GROUP       -> { FinanceMonthHolder(context, view).apply { showEarned = expanded } }
			TYPE_TRANSACTION -> { PaymentHolder(context, view, showDivider) }
			else             -> { NoOpHolder(context, view) }
		}
	}



	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
		val flatItem = getFlatItem(index)
		when (flatItem) {
			is PaymentStatistics -> {
				(holder as? FinanceMonthHolder)?.bind(flatItem)
				// Clears any listener, so that header rows emit no clicks.
				holder.itemView.setOnClickListener(null)
			}
			is Transaction -> {
				(holder as? PaymentHolder)?.bind(flatItem)
				holder.itemView.setOnClickListener { clicks.onNext(flatItem) }
			}
			else -> {}
		}
	}

}

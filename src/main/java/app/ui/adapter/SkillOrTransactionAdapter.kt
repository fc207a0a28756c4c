package app.ui.adapter

import android.content.Context
import android.view.View
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import app.country.Country
import app.payment.Transaction
import app.ui.holder2.PriceViewHolder
import app.ui.holder2.PaymentHolder
import app.ui.holder2.BaseViewHolder
import io.reactivex.subjects.PublishSubject

/** The adapter in its transaction mode, under the name the row click dispatcher uses. */
typealias TransactionAdapter = SkillOrTransactionAdapter

class SkillOrTransactionAdapter : BaseListAdapter<Any, BaseViewHolder<Any>> {

	private val context       : Context
	private val showDetails   : Boolean

	// the currency in skill mode, the transaction click subject in transaction mode
	var payload               : Any

	/** The transaction click subject (payload in transaction mode). */
	val transactionClicks: Any get() = payload

	/** [payload] under the name the screens use: the currency of skill mode, the click subject of transaction mode. */
	var currency: Any
		get() = payload
		set(value) { payload = value }

	/**
	 * 0 is skill mode and 1 is transaction mode; only the constructors set it, and it decides
	 * layout, holder and how payload is cast.
	 */
	private var mode: Int

	constructor(context: Context, showDetails: Boolean, currency: FQCurrency) : super() {
		mode = 0
		this.context = context
		this.showDetails = showDetails
		payload = currency
	}

	constructor(context: Context, showEarned: Boolean) : super() {
		mode = 1
		this.context = context
		this.showDetails = showEarned
		payload = PublishSubject.create<Transaction>()
	}

	/**
	 * Defaults to skill mode with details shown and the UAE currency.
	 */
	constructor(context: Context): this(context, true, Country.UAE.currency)

	override fun getItemLayout(): Int = when (mode) {
		0 -> R.layout.item_master_skill
		else -> R.layout.item_transaction
	}

	override fun createItemHolder(view: View): BaseViewHolder<Any> {
		return when (mode) {
			// payload holds a FQCurrency only in mode 0, so this cast is valid only in that
			// branch.
			0 -> PriceViewHolder(context, view, showDetails, payload as FQCurrency)
			else -> PaymentHolder(context, view, showDetails)
		} as BaseViewHolder<Any>
	}

	override fun bindItem(item: Any, holder: BaseViewHolder<Any>) {
		when (mode) {
			1 -> {
				val transaction = item as Transaction
				super.bindItem(transaction, holder)
				// Only transaction rows get a row click listener here; skill rows get none.
				holder.itemView.setOnClickListener {
					@Suppress("UNCHECKED_CAST")
					(payload as PublishSubject<Transaction>).onNext(transaction)
				}
			}
			else -> super.bindItem(item, holder)
		}
	}

}

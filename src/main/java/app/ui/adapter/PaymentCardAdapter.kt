/*
 * Lists saved payment accounts: SavedCardHolder binds each row, and because clickable is fixed to
 * true, every row also gets a tap listener.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import app.payment.PaymentAccount
import app.ui.holder2.BaseViewHolder
import app.ui.holder2.SavedCardHolder
import com.selbenia.feelqueen.R
import io.reactivex.subjects.PublishSubject as ClickStream

class PaymentCardAdapter(private val context: Context) :
    BaseListAdapter<Any, BaseViewHolder<*>>(null) {

    private val clickable = true
    val pendingCards = ClickStream.create<PaymentAccount>()

    override fun getItemLayout(): Int {
        return R.layout.item_payment_card_vertical
    }

    override fun createItemHolder(view: View): BaseViewHolder<*> {
        return SavedCardHolder(context, view, clickable)
    }

    override fun bindViewHolder(item: Any, holder: BaseViewHolder<*>) {
        val account = item as PaymentAccount
        super.bindViewHolder(account, holder)
        if (clickable) {
            // The listener gets code 6, this adapter and the account; it is set anew on each bind,
            // so a recycled row refers to the account it currently shows.
            holder.itemView.setOnClickListener(DispatchClickListener(6, this, account))
        } else {
            holder.itemView.setOnClickListener(null)
        }
    }
}

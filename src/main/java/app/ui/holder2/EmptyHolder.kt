/*
 * Binds nothing to the view; bind only checks that the item is a PaymentAccount or null.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import app.payment.PaymentAccount

class EmptyHolder(
    context: Context,
    itemView: View
) : BaseViewHolder<Any?>(context, itemView) {

    override fun bind(item: Any?) {
        item as PaymentAccount?
    }
}

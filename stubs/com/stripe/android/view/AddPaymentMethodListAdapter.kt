// Stand-in for the Stripe SDK's list of payment-method types to add: keeps which row was picked; nothing is added.
package com.stripe.android.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class AddPaymentMethodListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selectedPosition: Int = RecyclerView.NO_POSITION
        private set

    companion object {
        @JvmStatic
        fun g(adapter: AddPaymentMethodListAdapter, holder: RecyclerView.ViewHolder, v: View) {
            adapter.selectedPosition = holder.bindingAdapterPosition
            adapter.notifyDataSetChanged()
        }
    }
}

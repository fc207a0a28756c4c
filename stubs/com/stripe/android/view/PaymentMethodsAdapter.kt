// Stand-in for the Stripe SDK's saved-payment-methods list: keeps which row was picked; nothing is charged.
package com.stripe.android.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class PaymentMethodsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selectedPosition: Int = RecyclerView.NO_POSITION
        private set

    companion object {
        @JvmStatic
        fun k(adapter: PaymentMethodsAdapter, holder: RecyclerView.ViewHolder, v: View) {
            adapter.selectedPosition = holder.bindingAdapterPosition
            adapter.notifyDataSetChanged()
        }

        // The add-card and Google Pay rows: no saved method stays picked.
        @JvmStatic
        fun j(adapter: PaymentMethodsAdapter, v: View) {
            adapter.selectedPosition = RecyclerView.NO_POSITION
            adapter.notifyDataSetChanged()
        }

        @JvmStatic
        fun g(adapter: PaymentMethodsAdapter, v: View) = j(adapter, v)
    }
}

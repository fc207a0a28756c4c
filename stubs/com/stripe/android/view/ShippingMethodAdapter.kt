// Stand-in for the Stripe SDK's shipping-method list: keeps which row was picked.
package com.stripe.android.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ShippingMethodAdapter : RecyclerView.Adapter<ShippingMethodAdapter.ShippingMethodViewHolder>() {
    var selectedIndex: Int = 0
        private set

    class ShippingMethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        @JvmStatic
        fun g(adapter: ShippingMethodAdapter, holder: ShippingMethodViewHolder, v: View) {
            adapter.selectedIndex = holder.bindingAdapterPosition
            adapter.notifyDataSetChanged()
        }
    }
}

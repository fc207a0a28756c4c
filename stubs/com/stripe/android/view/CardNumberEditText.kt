// Stand-in for the Stripe SDK's card-number field: a number is valid when it has 12-19 digits and passes the Luhn check.
package com.stripe.android.view

import android.content.Context
import android.view.View

class CardNumberEditText(context: Context) : StripeEditText(context) {

    override fun isEntryValid(): Boolean {
        val digits = text?.filter { it.isDigit() }?.map { it - '0' } ?: return false
        if (digits.size !in 12..19) return false
        val sum = digits.reversed().mapIndexed { i, d -> if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d }.sum()
        return sum % 10 == 0
    }

    companion object {
        @JvmStatic
        fun d(field: CardNumberEditText, v: View, hasFocus: Boolean) = a(field, v, hasFocus)
    }
}

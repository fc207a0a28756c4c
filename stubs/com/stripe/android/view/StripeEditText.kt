// Stand-in for the Stripe SDK's card-form text field: when focus leaves a filled field it marks whether the entry is invalid.
package com.stripe.android.view

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatEditText

open class StripeEditText(context: Context) : AppCompatEditText(context) {
    var shouldShowError: Boolean = false

    open fun isEntryValid(): Boolean = true

    companion object {
        @JvmStatic
        fun a(field: StripeEditText, v: View, hasFocus: Boolean) {
            if (!hasFocus && !field.text.isNullOrEmpty()) {
                field.shouldShowError = !field.isEntryValid()
            }
        }
    }
}

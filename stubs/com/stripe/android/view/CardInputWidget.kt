// Stand-in for the Stripe SDK's one-line card form: remembers which of its fields has focus.
package com.stripe.android.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout

class CardInputWidget(context: Context) : LinearLayout(context) {
    var focusedField: View? = null
        private set

    companion object {
        @JvmStatic
        fun a(widget: CardInputWidget, v: View?, hasFocus: Boolean) {
            if (hasFocus) widget.focusedField = v else if (widget.focusedField === v) widget.focusedField = null
        }

        @JvmStatic
        fun c(widget: CardInputWidget, v: View?, hasFocus: Boolean) = a(widget, v, hasFocus)
    }
}

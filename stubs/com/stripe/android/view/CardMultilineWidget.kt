// Stand-in for the Stripe SDK's multi-line card form: remembers which of its fields has focus.
package com.stripe.android.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout

class CardMultilineWidget(context: Context) : LinearLayout(context) {
    var focusedField: View? = null
        private set

    companion object {
        @JvmStatic
        fun b(widget: CardMultilineWidget, v: View?, hasFocus: Boolean) {
            if (hasFocus) widget.focusedField = v else if (widget.focusedField === v) widget.focusedField = null
        }

        @JvmStatic
        fun c(widget: CardMultilineWidget, v: View?, hasFocus: Boolean) = b(widget, v, hasFocus)
    }
}

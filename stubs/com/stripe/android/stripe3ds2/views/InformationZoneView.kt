// Stand-in for the Stripe 3DS2 SDK's information zone: a click shows or hides its details.
package com.stripe.android.stripe3ds2.views

import android.content.Context
import android.view.View
import android.widget.FrameLayout

class InformationZoneView(context: Context) : FrameLayout(context) {
    var expanded: Boolean = false
        private set

    companion object {
        @JvmStatic
        fun b(view: InformationZoneView, v: View) {
            view.expanded = !view.expanded
            for (i in 0 until view.childCount) {
                view.getChildAt(i).visibility = if (view.expanded) View.VISIBLE else View.GONE
            }
        }

        @JvmStatic
        fun c(view: InformationZoneView, v: View) = b(view, v)
    }
}

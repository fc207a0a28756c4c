// Stand-in for the Stripe SDK's payment-sheet screen: its clicks close the sheet; no payment is made.
package com.stripe.android.paymentsheet

import android.view.View
import com.stripe.android.paymentsheet.ui.BaseSheetActivity

class PaymentSheetActivity : BaseSheetActivity() {

    companion object {
        @JvmStatic
        fun ef(activity: PaymentSheetActivity, v: View) = Ye(activity, v)

        @JvmStatic
        fun cf(activity: PaymentSheetActivity, v: View) = Ye(activity, v)
    }
}

// Stand-in for the Stripe SDK's payment-options screen: its click closes the screen with no option chosen.
package com.stripe.android.paymentsheet

import android.view.View
import com.stripe.android.paymentsheet.ui.BaseSheetActivity

class PaymentOptionsActivity : BaseSheetActivity() {

    companion object {
        @JvmStatic
        fun af(activity: PaymentOptionsActivity, v: View) = Ye(activity, v)
    }
}

// Stand-in for the Stripe SDK's payment-sheet base screen (see PaymentSheet): its close click ends the sheet unpaid.
package com.stripe.android.paymentsheet.ui

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity

open class BaseSheetActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun Ye(activity: BaseSheetActivity, v: View) {
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }

        @JvmStatic
        fun Ve(state: PrimaryButton.UIState, v: View) {
            state.onClick()
        }
    }
}

// Stand-in for the Stripe SDK's 3DS2 challenge screen, merged into TaggedCallback by R8: hands the challenge's outcome back to its caller and closes.
package com.stripe.android.payments.core.authentication.threeds2

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import com.stripe.android.payments.PaymentFlowResult

class Stripe3ds2TransactionActivity : ComponentActivity() {
    fun finishWithResult(result: PaymentFlowResult.Unvalidated) {
        setResult(Activity.RESULT_OK, Intent().putExtras(result.toBundle()))
        finish()
    }

    companion object {
        /** The challenge's outcome handed to the callback that waits for it (the result launcher's callback). */
        @JvmStatic
        fun Me(callback: (Any?) -> Any?, result: com.stripe.android.stripe3ds2.transaction.ChallengeResult?) {
            callback(result)
        }
    }
}

// Stand-in for the Stripe SDK's payment-launcher state, merged into TaggedCallback by R8: checking an intent after authentication needs Stripe's server, which can't be reached here, so only a cancel or a failure comes back.
package com.stripe.android.payments.paymentlauncher

import com.stripe.android.payments.PaymentFlowResult
import java.io.IOException

class PaymentLauncherViewModel(private val callback: PaymentLauncher.PaymentResultCallback) {
    fun onPaymentFlowResult(paymentFlowResult: PaymentFlowResult.Unvalidated) {
        callback.onPaymentResult(
            when {
                paymentFlowResult.exception != null -> PaymentResult.Failed(paymentFlowResult.exception)
                paymentFlowResult.flowOutcome == FLOW_OUTCOME_CANCELED -> PaymentResult.Canceled
                else -> PaymentResult.Failed(IOException("Stripe's server can't be reached"))
            }
        )
    }

    companion object {
        const val FLOW_OUTCOME_CANCELED = 3
    }
}

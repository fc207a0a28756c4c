// Stand-in for the Stripe SDK's payment-flow result (see com.stripe.android.payments.paymentlauncher.PaymentLauncher): what an authentication screen hands back before the intent is checked.
package com.stripe.android.payments

import android.os.Bundle

sealed class PaymentFlowResult {
    class Unvalidated(
        val clientSecret: String? = null,
        val flowOutcome: Int = 0,
        val exception: Throwable? = null
    ) : PaymentFlowResult() {
        fun toBundle(): Bundle = Bundle().apply {
            putString("client_secret", clientSecret)
            putInt("flow_outcome", flowOutcome)
            putSerializable("exception", exception)
        }
    }
}

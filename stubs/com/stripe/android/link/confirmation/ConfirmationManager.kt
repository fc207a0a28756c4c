// Stand-in for the Stripe SDK's Link confirmation step, merged into TaggedCallback by R8: hands a confirm result to the one callback waiting for it.
package com.stripe.android.link.confirmation

import com.stripe.android.payments.paymentlauncher.PaymentResult

class ConfirmationManager {
    private var completionCallback: ((PaymentResult) -> Unit)? = null

    fun awaitResult(callback: (PaymentResult) -> Unit) {
        completionCallback = callback
    }

    fun onPaymentResult(paymentResult: PaymentResult) {
        val callback = completionCallback
        completionCallback = null
        callback?.invoke(paymentResult)
    }
}

// Stand-in for the Stripe SDK's payment launcher (see com.stripe.android.PaymentConfiguration): how confirming a payment ended.
package com.stripe.android.payments.paymentlauncher

class PaymentLauncher {
    fun interface PaymentResultCallback {
        fun onPaymentResult(paymentResult: PaymentResult)
    }
}

sealed class PaymentResult {
    object Completed : PaymentResult()
    object Canceled : PaymentResult()
    class Failed(val throwable: Throwable) : PaymentResult()
}

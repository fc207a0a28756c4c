// Stand-in for the Stripe SDK's Google Pay payment-method launcher (see com.stripe.android.PaymentConfiguration): how picking a card through Google Pay ended.
package com.stripe.android.googlepaylauncher

class GooglePayPaymentMethodLauncher {
    sealed class Result {
        class Completed(val paymentMethodId: String) : Result()
        object Canceled : Result()
        class Failed(val error: Throwable, val errorCode: Int) : Result()
    }

    fun interface ResultCallback {
        fun onResult(result: Result)
    }
}

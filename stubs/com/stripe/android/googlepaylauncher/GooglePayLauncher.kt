// Stand-in for the Stripe SDK's Google Pay launcher (see com.stripe.android.PaymentConfiguration): how a Google Pay payment ended. Google Pay can't be reached here, so none completes.
package com.stripe.android.googlepaylauncher

class GooglePayLauncher {
    sealed class Result {
        object Completed : Result()
        object Canceled : Result()
        class Failed(val error: Throwable) : Result()
    }

    fun interface ResultCallback {
        fun onResult(result: Result)
    }
}

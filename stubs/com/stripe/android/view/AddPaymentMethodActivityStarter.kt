// Stand-in for the Stripe SDK (see com.stripe.android.PaymentConfiguration): the result of the
// add-payment-method screen. That screen needs Stripe's server and isn't part of the stand-in, so
// a result read here is Canceled (no data) or Failure; it is never Success.
package com.stripe.android.view

import android.content.Intent

class AddPaymentMethodActivityStarter {

    sealed class Result {
        class Success internal constructor(val paymentMethodId: String) : Result()
        class Failure(val exception: Throwable) : Result()
        object Canceled : Result()

        companion object {
            @JvmStatic
            fun fromIntent(intent: Intent?): Result =
                if (intent == null) Canceled
                else Failure(IllegalArgumentException("Could not parse a valid result."))
        }
    }
}

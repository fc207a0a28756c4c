// Stand-in for the Stripe SDK's payment-option screen result (see PaymentSheet): how picking a payment option ended.
package com.stripe.android.paymentsheet

sealed class PaymentOptionResult {
    class Succeeded(val paymentMethodId: String) : PaymentOptionResult()
    object Canceled : PaymentOptionResult()
    class Failed(val error: Throwable) : PaymentOptionResult()
}

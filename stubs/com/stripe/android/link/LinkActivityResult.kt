// Stand-in for the Stripe SDK's Link screen result (see com.stripe.android.paymentsheet.PaymentSheet): how paying through Link ended.
package com.stripe.android.link

sealed class LinkActivityResult {
    class Completed(val paymentMethodId: String) : LinkActivityResult()
    object Canceled : LinkActivityResult()
    class Failed(val error: Throwable) : LinkActivityResult()
}

// Stand-in for the Stripe SDK (the served 20.16.1 needs a newer androidx.core and Jetpack Compose,
// which don't fit this build's AndroidX set). Billing: it answers unpaid. This holds the
// publishable key that PaymentSheet needs before it is presented.
package com.stripe.android

import android.content.Context

class PaymentConfiguration private constructor(val publishableKey: String) {

    companion object {
        @Volatile
        internal var instance: PaymentConfiguration? = null

        @JvmStatic
        fun init(context: Context, publishableKey: String) {
            require(publishableKey.isNotBlank()) { "Invalid Publishable Key: You must use a valid Stripe API key." }
            instance = PaymentConfiguration(publishableKey)
        }
    }
}

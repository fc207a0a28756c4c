// Stand-in for the Stripe SDK's payment-sheet launcher (see PaymentSheet): hands how the sheet ended to its callback.
package com.stripe.android.paymentsheet

class DefaultPaymentSheetLauncher(private val callback: PaymentSheetResultCallback) {
    fun onResult(result: PaymentSheetResult) {
        callback.onPaymentSheetResult(result)
    }
}

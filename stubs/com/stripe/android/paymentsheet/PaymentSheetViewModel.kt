// Stand-in for the Stripe SDK's payment-sheet state (see PaymentSheet): turns a confirm result into how the sheet ended and hands it to the sheet's callback.
package com.stripe.android.paymentsheet

import com.stripe.android.payments.paymentlauncher.PaymentResult

class PaymentSheetViewModel(private val callback: PaymentSheetResultCallback) {
    fun onPaymentResult(paymentResult: PaymentResult) {
        callback.onPaymentSheetResult(
            when (paymentResult) {
                is PaymentResult.Completed -> PaymentSheetResult.Completed
                is PaymentResult.Canceled -> PaymentSheetResult.Canceled
                is PaymentResult.Failed -> PaymentSheetResult.Failed(paymentResult.throwable)
            }
        )
    }
}

// Stand-in for the Stripe SDK's payment flow controller (see com.stripe.android.paymentsheet.PaymentSheet): confirming needs Stripe's server, which can't be reached here, so a flow never completes.
package com.stripe.android.paymentsheet.flowcontroller

import com.stripe.android.googlepaylauncher.GooglePayPaymentMethodLauncher
import com.stripe.android.paymentsheet.PaymentOptionResult
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.stripe.android.paymentsheet.PaymentSheetResultCallback
import java.io.IOException

class DefaultFlowController(private val callback: PaymentSheetResultCallback) {
    /** The option the customer picked, until a payment is confirmed with it. */
    @Volatile
    var selectedPaymentMethodId: String? = null
        private set

    fun onPaymentOptionResult(paymentOptionResult: PaymentOptionResult?) {
        when (paymentOptionResult) {
            is PaymentOptionResult.Succeeded -> selectedPaymentMethodId = paymentOptionResult.paymentMethodId
            is PaymentOptionResult.Failed -> callback.onPaymentSheetResult(PaymentSheetResult.Failed(paymentOptionResult.error))
            is PaymentOptionResult.Canceled, null -> Unit
        }
    }

    fun onGooglePayResult(googlePayResult: GooglePayPaymentMethodLauncher.Result) {
        callback.onPaymentSheetResult(
            when (googlePayResult) {
                is GooglePayPaymentMethodLauncher.Result.Completed ->
                    PaymentSheetResult.Failed(IOException("Stripe's server can't be reached"))
                is GooglePayPaymentMethodLauncher.Result.Canceled -> PaymentSheetResult.Canceled
                is GooglePayPaymentMethodLauncher.Result.Failed -> PaymentSheetResult.Failed(googlePayResult.error)
            }
        )
    }
}

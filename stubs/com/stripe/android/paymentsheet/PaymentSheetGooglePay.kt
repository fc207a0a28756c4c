// Stand-in for the Stripe SDK's payment sheet's Google Pay step (see PaymentSheetViewModel), merged into TaggedCallback by R8: paying with the picked card needs Stripe's server, which can't be reached here.
package com.stripe.android.paymentsheet

import com.stripe.android.googlepaylauncher.GooglePayPaymentMethodLauncher
import com.stripe.android.payments.paymentlauncher.PaymentResult
import java.io.IOException

fun PaymentSheetViewModel.onGooglePayResult(result: GooglePayPaymentMethodLauncher.Result) {
    onPaymentResult(
        when (result) {
            is GooglePayPaymentMethodLauncher.Result.Completed -> PaymentResult.Failed(IOException("Stripe's server can't be reached"))
            is GooglePayPaymentMethodLauncher.Result.Canceled -> PaymentResult.Canceled
            is GooglePayPaymentMethodLauncher.Result.Failed -> PaymentResult.Failed(result.error)
        }
    )
}

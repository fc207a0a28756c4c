// Stand-in for the Stripe SDK's flow controller's Link step (see DefaultFlowController), merged into TaggedCallback by R8: a method picked through Link becomes the selected option.
package com.stripe.android.paymentsheet.flowcontroller

import com.stripe.android.link.LinkActivityResult
import com.stripe.android.paymentsheet.PaymentOptionResult

fun DefaultFlowController.onLinkActivityResult(result: LinkActivityResult) {
    onPaymentOptionResult(
        when (result) {
            is LinkActivityResult.Completed -> PaymentOptionResult.Succeeded(result.paymentMethodId)
            is LinkActivityResult.Canceled -> PaymentOptionResult.Canceled
            is LinkActivityResult.Failed -> PaymentOptionResult.Failed(result.error)
        }
    )
}

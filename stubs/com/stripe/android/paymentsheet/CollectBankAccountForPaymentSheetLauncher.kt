// Stand-in for the Stripe SDK's payment-sheet bank-account launcher: hands the screen's result to the caller's callback.
package com.stripe.android.paymentsheet

import com.stripe.android.payments.bankaccount.CollectBankAccountLauncher
import com.stripe.android.payments.bankaccount.navigation.CollectBankAccountResult

class CollectBankAccountForPaymentSheetLauncher {

    companion object {
        @JvmStatic
        fun a(callback: Function1<*, *>, result: CollectBankAccountResult) = CollectBankAccountLauncher.a(callback, result)

        @JvmStatic
        fun b(callback: Function1<*, *>, result: CollectBankAccountResult) = a(callback, result)
    }
}

// Stand-in for the Stripe SDK's bank-account collection launcher: hands the screen's result to the caller's callback.
package com.stripe.android.payments.bankaccount

import com.stripe.android.payments.bankaccount.navigation.CollectBankAccountResult

class CollectBankAccountLauncher {

    companion object {
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun a(callback: Function1<*, *>, result: CollectBankAccountResult) {
            (callback as (CollectBankAccountResult) -> Any?).invoke(result)
        }

        @JvmStatic
        fun b(callback: Function1<*, *>, result: CollectBankAccountResult) = a(callback, result)
    }
}

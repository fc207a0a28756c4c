// Stand-in for the Stripe SDK's bank-account collection result: the collection needs Stripe's server, so it ends Cancelled or Failed, never completed.
package com.stripe.android.payments.bankaccount.navigation

sealed class CollectBankAccountResult {
    object Cancelled : CollectBankAccountResult()
    class Failed(val error: Throwable) : CollectBankAccountResult()
}

package finances

/**
 * What the payment and finance screens report back to the activity that hosts them. Each host
 * takes the reports it shows; the others are dropped.
 */
interface FinancesContract {

    fun showAuthorizationError() {}

    fun onAuthorizationFailed() {}

    fun onPaymentsUpdate(paymentCode: String?, error: String?) {}

    fun updateBillingInfo(email: String, phone: String) {}

    fun updateBilling(page: String?, lastPage: String?) {}
}

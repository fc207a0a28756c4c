// Stand-in for the card payment SDK's 3-D Secure listener (CloudPayments, not served): the host of a
// 3-D Secure page gets the bank's answer through it.
package threeds

interface FinancesContract {
    /** The bank confirmed the card: md and paRes go to the payment server. */
    fun verify(md: String, paRes: String)

    fun showAuthorizationFailed()
}

/*
 * Declares the screen callbacks that PaymentPresenter2 and its observers use to show accounts,
 * setup dialog data, links and payment results.
 */
package app.payment5

import app.mvp.view.BaseView
import app.payment.PaymentAccount
import app.payment.Transaction3ds

interface PaymentView : BaseView {

    fun showAccounts(list: List<PaymentAccount>?)

    fun showResult(trans: Transaction3ds)

    fun showGooglePayPrompt()
    fun showPaymentDetails(paymentIntent: String, customerId: String, publishableKey: String, ephemeralKey: String)
    fun showAmount(m: String)

}

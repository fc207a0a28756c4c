/*
 * Receives the payment account list for PaymentPresenter2. On success it resets the presenter
 * state and shows the accounts. On error it lets the base class report the error, then resets the
 * state as well.
 */
package app.payment5

import observer.ViewCallbackObserver
import app.payment.PaymentAccount
import app.resources.ResourceProvider

class AccountListObserver(val presenter: PaymentPresenter2<PaymentView>,
                          resources: ResourceProvider,
                          view: PaymentView?)
    : ViewCallbackObserver<List<PaymentAccount>>(resources, view) {

    override fun onSuccess(t: List<PaymentAccount>) {
        presenter.setState()
        presenter.view?.showAccounts(t)
    }

    override fun showError(error: String, ex: Throwable) {
        super.showError(error, ex)
        presenter.setState()
    }

}

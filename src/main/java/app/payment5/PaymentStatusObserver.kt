/*
 * Handles the result of a Google Pay payment started by PaymentPresenter2. It calls the view's
 * onFinish on success and on error, then decides whether to show the transaction or refresh the
 * accounts.
 */
package app.payment5

import observer.ViewResponseObserver
import app.payment.Transaction3ds
import app.resources.ResourceProvider

class PaymentStatusObserver(val presenter: PaymentPresenter2<PaymentView>,
                            resources: ResourceProvider, view: PaymentView?) : ViewResponseObserver<Transaction3ds?>(resources, view) {

    override fun showError(error: String, ex: Throwable) {
        super.showError(error, ex)
        presenter.view?.onFinish()
    }

    override fun onResult(t: Transaction3ds?) {
        presenter.view?.onFinish()
        // The transaction goes to the view only when both paReq and acsUrl are set. A null result,
        // or either field missing, reloads the account list instead.
        if (t?.paReq != null && t.acsUrl != null) {
            presenter.view?.showResult(t)
        } else {
            presenter.loadPaymentState()
        }
    }

}

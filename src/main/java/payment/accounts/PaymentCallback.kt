/*
 * Observes the Google Pay payment and first calls the view's onFinish. A result with both paReq
 * and acsUrl opens the 3DS dialog; otherwise onSetupSuccess runs.
 */
package payment.accounts

import app.payment.Transaction3ds
import app.resources.ResourceProvider
import observer.ViewResponseObserver

class PaymentCallback(
    private val presenter: PaymentAccountsPresenterImpl<PaymentAccountsView>,
    resources: ResourceProvider?,
    view: PaymentAccountsView?
) :
    ViewResponseObserver<Transaction3ds>(resources, view) {
    override fun showError(error: String, ex: Throwable) {
        super.showError(error, ex)
        presenter.view?.onFinish()
    }


    override fun onResult(data: Transaction3ds) {
        presenter.view?.onFinish()
        if (data?.paReq != null && data.acsUrl != null) {
            // Show the 3DS dialog
            presenter.view?.show3DsDialog(data)
        } else {
            presenter.onSetupSuccess()
        }
    }


}

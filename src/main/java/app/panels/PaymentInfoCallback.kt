package app.panels

import app.payment.PaymentAccountInfo
import app.payment.PaymentType
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

/**
 * The own payment types after a sync: the cash and card boxes show what the account accepts.
 */
class PaymentInfoCallback(
    private val presenter: MasterProfilePresenter<*>,
    resources: ResourceProvider,
    view: ProfileView?
) : ViewCallbackObserver<PaymentAccountInfo>(resources, view) {

    override fun onSuccess(t: PaymentAccountInfo) {
        presenter.view?.apply {
            setPaymentTypesVisible(t.paymentTypes.isNotEmpty())
            setCashPaymentChecked(PaymentType.CASH in t.paymentTypes)
            setCardPaymentChecked(PaymentType.CARD in t.paymentTypes)
        }
    }

    override fun showError(error: String, ex: Throwable) {
        // errors are ignored here, as by the other sync callbacks
    }
}

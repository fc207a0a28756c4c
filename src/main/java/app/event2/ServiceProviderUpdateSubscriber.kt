/*
 * Scans the payment accounts for typeId 5. For each match, it copies the account's type and id
 * into the presenter's event and calls createEvent2, so two matches create twice and none create
 * nothing. Errors are ignored.
 */
package app.event2

import app.payment.PaymentAccount
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class ServiceProviderUpdateSubscriber(
  private val presenter: EventEditPresenter<ServiceProviderView>,
  resources: ResourceProvider,
  view: ServiceProviderView?
) : ViewCallbackObserver<List<PaymentAccount>>(resources, view) {

  override fun showError(error: String, ex: Throwable) {}

  override fun onSuccess(paymentAccounts: List<PaymentAccount>) {
    paymentAccounts.forEach { paymentAccount ->
      if (paymentAccount.typeId == 5) {
        presenter.event.paymentTypeId = paymentAccount.typeId
        presenter.event.paymentAccountId = paymentAccount.id
        presenter.createEvent2()
      }
    }
  }
}

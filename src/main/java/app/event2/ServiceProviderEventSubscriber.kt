/*
 * Passes a loaded payment account straight to presenter.showPaymentMethod. The empty showError
 * means a failed load shows nothing.
 */
package app.event2

import app.payment.PaymentAccount
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class ServiceProviderEventSubscriber(
  private val presenter: EventEditPresenter<ServiceProviderView>,
  resources: ResourceProvider,
  view: ServiceProviderView?
) : ViewCallbackObserver<PaymentAccount>(resources, view) {

  override fun showError(error: String, ex: Throwable) {}

  override fun onSuccess(paymentAccount: PaymentAccount) {
    presenter.showPaymentMethod(paymentAccount)
  }
}

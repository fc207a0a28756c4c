package app.event2

import app.domain.event.Event2 as BaseEvent
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class BaseEventSubscriber(
  private val presenter: EventEditPresenter<ServiceProviderView>,
  resources: ResourceProvider,
  view: ServiceProviderView?
) : ViewCallbackObserver<BaseEvent>(resources, view) {

  override fun showError(error: String, ex: Throwable) {}

  /**
   * Only an event that carries a payment account updates the method. A null account or an error
   * changes nothing.
   */
  override fun onNext(event: BaseEvent) {
    event.paymentAccount?.let { paymentAccount ->
      presenter.showPaymentMethod(paymentAccount)
    }
  }
}

/*
 * Reacts to a count result: any nonzero count, negative included, hides the delete-image control
 * and shows the cancellation warning, while zero changes nothing.
 */
package app.event2

import app.payment.CountResponse
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class BalanceCheckSubscriber(
  private val presenter: EventEditPresenter<ServiceProviderView>,
  resources: ResourceProvider,
  view: ServiceProviderView?
) : ViewCallbackObserver<CountResponse>(resources, view) {

  /**
   * The empty body means a failure of this request shows nothing.
   */
  override fun showError(error: String, ex: Throwable) {
  }

  override fun onSuccess(response: CountResponse) {
    if (response.count != 0) {
      presenter.view?.setDeleteImageVisible(false)
      presenter.view?.showCancellationWarning()
    }
  }
}

/*
 * Decides approval from a list's size after showDialog: zero or one entry shows insufficient
 * funds, and two or more call approveEvent. An error ends in showDialog after the inherited
 * message.
 */
package app.event2

import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class ServiceProviderCountSubscriber(
  private val presenter: EventEditPresenter<ServiceProviderView>,
  resources: ResourceProvider,
  view: ServiceProviderView?
) : ViewCallbackObserver<List<*>>(resources, view) {

  override fun showError(error: String, ex: Throwable) {
    super.showError(error, ex)
    presenter.showDialog()
  }

  override fun onSuccess(list: List<*>) {
    presenter.showDialog()
    if (list.size < 2) {
      presenter.view?.showInsufficientFunds()
    } else {
      presenter.approveEvent()
    }
  }
}

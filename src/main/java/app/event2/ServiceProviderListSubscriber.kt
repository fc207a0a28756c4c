/*
 * Hands a salon list to presenter.handleServices along with the serviceProviderId fixed at
 * construction, which may be null. Success and failure both return the presenter to
 * ViewState.DIALOG, the failure only after the inherited error display.
 */
package app.event2

import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

class ServiceProviderListSubscriber(
  private val presenter: EventEditPresenter<ServiceProviderView>,
  private val serviceProviderId: Int?,
  resources: ResourceProvider,
  view: ServiceProviderView?
) : ViewCallbackObserver<List<app.domain.salon.SimpleSalon>>(resources, view) {

  override fun showError(error: String, ex: Throwable) {
    super.showError(error, ex)
    presenter.setState(ViewState.DIALOG)
  }

  override fun onSuccess(list: List<app.domain.salon.SimpleSalon>) {
    presenter.setState(ViewState.DIALOG)
    presenter.handleServices(serviceProviderId, list)
  }
}

/*
 * Settles the panel after a salon lookup wrapped in Optional. Success always switches to
 * ViewState.PANEL. A present salon makes the price editable, applies the salon to the event and
 * reselects the temporary new event's master, which may be null. An absent salon locks the price
 * and shows the error panel.
 */
package app.event2

import app.domain.salon.SalonDetails
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver
import app.result.Optional

class PanelSubscriber(
  private val presenter: EventEditPresenter<ServiceProviderView>,
  resources: ResourceProvider,
  view: ServiceProviderView?
) : ViewCallbackObserver<Optional<*>>(resources, view) {

  override fun showError(error: String, ex: Throwable) {
    super.showError(error, ex)
    presenter.view?.setErrorPanelVisible(true)
  }

  override fun onSuccess(response: Optional<*>) {
    presenter.setState(ViewState.PANEL)
    // The wrapped value must be a SalonDetails or null; any other type throws ClassCastException
    // here.
    val salon = response.value as SalonDetails?
    if (salon != null) {
      presenter.view?.setPriceEditable(true)
      presenter.applyEventWithCategories(salon)

      val event = presenter.repositories.eventPrefsManager.getTempNewEvent()
      presenter.onMasterSelected(event?.master)
    } else {
      presenter.view?.setPriceEditable(false)
      presenter.view?.setErrorPanelVisible(true)
    }
  }
}

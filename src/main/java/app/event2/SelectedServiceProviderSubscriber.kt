/*
 * Applies a selected salon to the presenter's current event as fullSalon with its
 * categoriesWithSkills, then switches to ViewState.PANEL. A failure switches to the panel with the
 * error panel shown and skips the inherited showError.
 */
package app.event2

import app.domain.salon.SalonDetails
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

class SelectedServiceProviderSubscriber(
  private val presenter: EventEditPresenter<ServiceProviderView>,
  resources: ResourceProvider,
  view: ServiceProviderView?
) : ViewCallbackObserver<SalonDetails>(resources, view) {

  override fun showError(error: String, ex: Throwable) {
    presenter.setState(ViewState.PANEL)
    presenter.view?.setErrorPanelVisible(true)
  }

  override fun onSuccess(salon: SalonDetails) {
    with(presenter.event) {
      fullSalon = salon
      categories = salon.categoriesWithSkills
    }
    presenter.setState(ViewState.PANEL)
    // Runs only after the event already holds the new salon and categories.
    presenter.refreshCurrency()
  }
}

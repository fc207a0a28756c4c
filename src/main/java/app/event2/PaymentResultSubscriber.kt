/*
 * Builds a fresh event from the loaded provider details and starts the presenter on it through
 * initWithEvent. Errors show the inherited message plus the error panel.
 */
package app.event2

import app.domain.event.Event2 as BaseEvent
import app.domain.event.ServiceProviderDetails
import app.booking.ui.BookingHelpers
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class PaymentResultSubscriber(
  private val presenter: EventEditPresenter<ServiceProviderView>,
  resources: ResourceProvider,
  view: ServiceProviderView?
) : ViewCallbackObserver<ServiceProviderDetails>(resources, view) {

  override fun showError(error: String, ex: Throwable) {
    super.showError(error, ex)
    presenter.view?.setErrorPanelVisible(true)
  }

  override fun onSuccess(bookingDetails: ServiceProviderDetails) {
    val salon = bookingDetails.salon
    // With a salon, the master is reduced through BookingHelpers.userSummary, and the categories
    // come from the salon, which is also kept as fullSalon. Without a salon, the master and its
    // categories are used directly, and both stay null when there is no master.
    val event = if (salon != null) {
      BaseEvent(
        master = bookingDetails.master?.let { master -> BookingHelpers.userSummary(master) },
        categories = salon.categoriesWithSkills,
        fullSalon = salon
      )
    } else {
      BaseEvent(
        categories = bookingDetails.master?.categoriesWithSkills,
        master = bookingDetails.master
      )
    }
    presenter.initWithEvent(event)
  }
}

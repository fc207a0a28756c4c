/*
 * Shows the map pin. The address comes from the event when the screen was opened as
 * SELECT_SERVICE, and otherwise from salonInfo.
 */
package app.event2

class ServiceProviderDetailsLoader(private val presenter: EventEditPresenter<ServiceProviderView>) : Function0<Unit> {
  override fun invoke() {
    val address = if (presenter.openType == EventOpenType.SELECT_SERVICE) {
      presenter.event.address
    } else {
      presenter.salonInfo
    }
    // Both coordinates must parse: lat "55.7" with an empty lng gives null, so no map is shown.
    val lat = address?.lat?.let { it.toDoubleOrNull() }
    val lng = address?.lng?.let { it.toDoubleOrNull() }
    if (lat != null && lng != null) {
      presenter.view?.showMapLocation(lat, lng)
    }
  }
}

package app.address2

import app.country.Country as Country2
import app.domain.master.Master
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

/**
 * Fills the presenter's fields before updating the view, because searchAddress and the view calls
 * read them.
 */
class ProfileLoadSubscriber(
    private val presenter: AddressPresenter<*>,
    resourceManager: ResourceProvider,
    view: AddressView?
) : ViewCallbackObserver<Master>(resourceManager, view) {

  override fun onNext(profile: Master) {
    presenter.profile = profile
    // No stored address or an unknown code falls back to Belarus.
    presenter.country = Country2.findByCode(profile.address?.country) ?: Country2.BELARUS
    presenter.address = profile.address?.city
    presenter.selectedPlace = profile.address?.metroStation
    // Matching the loaded city keeps the stored station on save unless the city is changed.
    presenter.previousAddress = profile.address?.city
    presenter.view?.showProfile(profile)
    presenter.view?.setCountryName(presenter.country.toString())
    presenter.view?.setAddress(presenter.address)
    presenter.view?.setCityHint(presenter.address)
    presenter.view?.setStreetText(profile.address?.address)
    // Suggestions are searched again unless a stored station could be shown
    presenter.selectedPlace?.let {
      presenter.view?.setNextEnabled(true)
      presenter.view?.setPlaceLabel(it.title)
    } ?: presenter.searchAddress(presenter.address)
  }
}

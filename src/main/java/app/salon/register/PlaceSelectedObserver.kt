/*
 * Reacts to loading the salon being registered. A NoDataException means no salon exists yet, so
 * the current user is loaded instead and PlaceAddressObserver fills the form; any other error only
 * returns the presenter to the dialog state. On success the presenter stores the salon, its id,
 * address, metro station and country. The view fields are filled from the salon's location and
 * info. Then either the metro station is shown or an address search starts.
 */
package app.salon.register

import app.country.Country
import app.domain.salon.SalonDetails
import app.resources.ResourceProvider
import app.result.Optional
import app.ui.dialog.ViewState
import com.selbenia.feelqueen.domain.exceptions.NoDataException
import observer.ViewCallbackObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PlaceSelectedObserver(
    private val view: RegisterSalonPresenter<*>,
    resources: ResourceProvider,
    v: PlaceView?,
) : ViewCallbackObserver<Optional<SalonDetails>>(resources, v) {
    override fun showError(error: String, throwable: Throwable) {
        if (throwable is NoDataException) {
            // No salon yet: load the current user on the io scheduler and deliver on the main thread
            val user = view.salonRepository.userRepository.getCurrentUser()
                .subscribeOn(Schedulers.io())
            user.observeOn(AndroidSchedulers.mainThread())
                .subscribe(PlaceAddressObserver(view, view.resources, view.view))
        } else {
            view.setState(ViewState.DIALOG)
        }
    }

    override fun onSuccess(t: Optional<SalonDetails>) {
        view.setState(ViewState.DIALOG)
        val details = t.value
        view.salon = details
        // -1 marks that no salon was loaded, as with an empty Optional.
        view.salonId = details?.id ?: -1
        // An empty result stops here after the id is reset, so no view field is changed.
        val salon = view.salon ?: return
        view.view?.setTitle(salon.title)
        view.showSalonAddress(salon.phone, salon.location?.country)

        salon.location?.also { location ->
            view.view?.let { placeView ->
                val code = location.country
                // indexOfFirst gives -1 when no country's string equals the stored code.
                val index = if (view.prefsManager.isLoggedInUkPhoneNumber()) {
                    Country.values().indexOfFirst { it.toString() == code }
                } else {
                    Country.mainCountries().indexOfFirst { it.toString() == code }
                }
                placeView.setCountryIndex(index)
            }
            view.view?.setName(location.city)
            view.view?.setAddress(location.address)
            view.view?.setSite(location.place)
            // These are set before the metro branch below, because that branch reads view.place
            // and view.address.
            view.address = location.city
            view.place = location.metroStation
            view.city = Country.fromName(location.country) ?: Country.BELARUS
        }

        // Without a known metro station (or without a view) the address is searched instead
        view.place?.let { place ->
            view.view?.setProgressVisible(true)
            view.view?.setPhone(place.title)
        } ?: view.searchAddress(view.address)

        salon.info?.also { info ->
            view.view?.setLatitude(info.site)
            view.view?.setCity(info.instagram)
            view.view?.setAddressLine(info.description)
            view.view?.setVerified(info.workAtClient ?: false)
        }

        // A null or blank avatar leaves the metro name field as it was.
        if (!salon.avatar.isNullOrBlank()) {
            view.view?.setMetroName(salon.avatar)
        }

    }
}

/*
 * Fills the form from the current user when no salon exists yet. Success and failure both return
 * the presenter to the dialog state. On success the profile fields, the country picker and the
 * salon address are also set, with Belarus used when the stored country name is unknown.
 */
package app.salon.register

import app.country.Country
import app.domain.master.UserAccount
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

class PlaceAddressObserver(
    private val view: RegisterSalonPresenter<*>,
    resources: ResourceProvider,
    v: PlaceView?,
) : ViewCallbackObserver<UserAccount>(resources, v) {
    override fun showError(error: String, throwable: Throwable) {
        view.setState(ViewState.DIALOG)
    }

    override fun onSuccess(t: UserAccount) {
        view.setState(ViewState.DIALOG)
        val profile = t.profile
        view.view?.setCity(profile?.instagram)
        view.view?.setAddressLine(profile?.experience)
        val prefs = view.prefsManager
        val country = Country.fromName(prefs.getLoggedInUserCountry()) ?: Country.BELARUS
        view.view?.let { placeView ->
            val index = if (prefs.isLoggedInUkPhoneNumber()) {
                Country.values().indexOf(country)
            } else {
                Country.mainCountries().indexOf(country)
            }
            placeView.setCountryIndex(index)
        }
        view.showSalonAddress(prefs.getStringWithDefault("logged_in_user_phone_number"), t.address?.country)
    }
}

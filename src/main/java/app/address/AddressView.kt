/*
 * Lists the calls the address presenter makes to update its screen: form fields, loader, city
 * picker, button state and the results of a save. Every member is abstract except logout, which
 * has a default body.
 */
package app.address

import navigation.Navigator
import android.content.Context
import app.domain.master.Master
import app.mvp.view.BaseView

interface AddressView:BaseView {
    fun setClearVisible(visible: Boolean)
    fun setCity(title: String?)
    fun updateCityHint(countryName: String)
    fun refreshProgress()
    fun showLoader()
    fun setAddressLine(addressLine: String?)
    fun setPostalCode(postalCode: String?)
    fun onSalonAssigned()
    fun setCityName(cityName: String?)
    fun setRecipientName(country: String?)
    fun showNoAddresses()
    fun showAddress(loadedAddress: Master?)
    fun setAddressText(address: String)
    fun clearErrors()
    fun setButtonEnabled(isEnabled: Boolean)
    fun setNotes(notes: String?)
    fun hideLoader()
    fun showCityPicker(cityName: String?, countryCode: String?)

    /** After the account is deleted: the login screen opens in place of the app's screens. */
    fun logout() {
        // The as? cast means an implementation that is not a Context passes null to openLogin.
        Navigator.openLogin(this as? Context, true)
    }
}

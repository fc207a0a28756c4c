/*
 * Declares what the profile edit screen's presenter can do, bound to a view type T through
 * BasePresenter. It covers opening the date, country, subway and photo pickers, showing loading
 * and messages, applying a chosen country, metro or photo, and loading or saving the profile.
 */
package app.address

import android.location.Geocoder
import app.base.BasePresenter
import app.country.Country
import app.domain.location.MetroStation
import app.mvp.view.BaseView

interface EditMasterProfileView<T: BaseView>: BasePresenter<T> {
    fun setGeocoder(geocoder: Geocoder?)
    fun showDatePicker()
    fun showCountries()
    fun showSubways()
    fun hideSubways()
    fun showPhotoPicker()
    fun selectCountry(selectedCountry: Country)
    fun selectMetro(metro: MetroStation?)
    fun setPhoto(bitesOf: ByteArray)
    fun showLoading()
    fun hideKeyboard()
    fun showMessage(message: String?)
    fun hideLoading()
    /**
     * country is the only nullable value; the rest arrive as strings and two flags.
     */
    fun saveProfile(
        firstName: String,
        lastName: String,
        email: String,
        country: String?,
        address: String,
        experience: String,
        workAtHome: Boolean,
        workAtClient: Boolean,
        place: String,
        instagram: String,
    )
    fun loadProfile()
    fun clearErrors()

}

/*
 * Presenter-side operations of the profile editing screen, typed by the view V they drive.
 * EditProfilePresenter implements each of them through Rx calls on the account service.
 */
package profileedit

import app.base.BasePresenter
import app.country.Country
import app.mvp.view.BaseView

interface ProfileEditMvpView<V : BaseView> : BasePresenter<V> {
    fun fetchUserProfile()
    /**
     * countryName may be null and is stored as given in the address country.
     */
    fun saveProfile(firstName: String, lastName: String, email: String, countryName: String?, experience: String)
    fun loadProfile()
    fun loadCountry()
    fun showCountryCode()
    fun uploadPhoto(photoDataFile: ByteArray?)
    fun clearPhoto()
    fun setPhoneNumber(phoneNumber: String?)
    fun setCountry(country: Country?)
    fun updateSubmitButton()

    /** Deletes the signed-in account; the screen then returns to the login. */
    fun deleteAccount()
}

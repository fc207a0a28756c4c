/*
 * Declares the screen operations that the salon registration presenter and its observers call.
 * These fill form fields, toggle the progress, dialog and loading states, and move on after
 * saving. It extends BaseView, and clearAvatar is the only member with a default body, which
 * delegates to setPhoto.
 */
package app.salon.register

import android.graphics.Bitmap
import app.country.Country
import app.mvp.view.BaseView

interface PlaceView : BaseView {
    fun showError()

    fun setDialogVisible(visible: Boolean)

    fun setLocation(latitude: String?, longitude: String?)

    fun setTitle(title: String?)

    fun setName(name: String?)

    fun setWebsite(url: String?)

    fun setAddress(address: String?)

    /**
     * Takes both a short name and a Country value, and either may be null.
     */
    fun setCountry(short: String?, code: Country?)

    fun setPhone(phone: String?)

    fun setSite(site: String?)

    fun setCountryIndex(index: Int)

    fun setPhoto(photo: Bitmap?)

    fun setMetro(metro: String?)

    fun setProgressVisible(visible: Boolean)

    fun setMetroName(metroData: String?)

    fun setLatitude(latitude: String?)

    fun setCity(city: String?)

    fun setAddressLine(line: String?)

    fun setVerified(isVerified: Boolean)

    fun setDescription(description: String?)

    /**
     * Takes an Int visibility, unlike setProgressVisible, which takes a Boolean.
     */
    fun setProgress(visibility: Int)

    fun setLoading(loading: Boolean)

    fun setSaveEnabled(enabled: Boolean)

    fun setInstagram(instagram: String?)

    fun hideKeyboard()

    fun clearFields()

    fun setEnabled(enabled: Boolean)

    /** The salon is saved: its services step opens. */
    fun openSkillsScreen(id: Int)

    /** The avatar was removed: the photo goes blank. */
    fun clearAvatar() = setPhoto(null)
}

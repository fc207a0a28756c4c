/*
 * Declares the operations RegisterProfileFragment calls on its presenter: loading and setup,
 * geocoder injection, avatar and dialog callbacks, city, metro and country changes, and saving. T
 * is bound to BaseView so the same contract fits any such view.
 */
package app.address2

import android.location.Geocoder
import app.base.BasePresenter
import app.country.Country as Country2
import app.domain.location.MetroStation
import app.mvp.view.BaseView

interface RegisterProfilePresenter<T : BaseView> : BasePresenter<T> {

    fun loadProfile()

    fun initViews()

    fun setGeocoder(geocoder: Geocoder?)

    fun onFormReset()

    fun onContinueClicked()

    fun onRetry()

    fun onCityClicked()

    fun onAvatarClicked()

    fun onAvatarCropped(byteArray: ByteArray?)

    fun onSkipClicked()

    fun onNextClicked()

    /**
     * The form values are passed as strings, along with the two work-location flags.
     */
    fun saveProfile(
        firstName: String,
        lastName: String,
        experience: String,
        instagramUsername: String,
        address: String,
        isHome: Boolean,
        isClient: Boolean
    )

    fun onCityChanged(city: String?)

    fun selectMetro(metroStation: MetroStation?)

    fun onMetroClicked()

    fun onCountrySelected(country: Country2)
}

/*
 * Declares the calls the salon register screen makes on its presenter, which
 * RegisterSalonPresenter implements. They cover loading a salon or subscription, choosing city,
 * address and metro place, handling the avatar, and saving. A salon id of -1 stands for a salon
 * not created yet.
 */
package app.salon.register

import android.graphics.Bitmap
import android.location.Geocoder
import app.base.BasePresenter
import app.domain.location.MetroStation
import app.country.Country as Country2
import app.mvp.view.BaseView

interface RegisterSalonView<V : BaseView> : BasePresenter<V> {
    fun setPlace(place: MetroStation?)
    fun bindCityUpdates()
    fun loadSalon(salonId: Int, newSalon: Boolean)
    fun loadSubscription()
    fun setGeocoder(geocoder: Geocoder)
    fun showAddress()
    fun setAvatar(bitmap: Bitmap, data: ByteArray)
    fun saveSalon(
        salonName: String,
        existing: Boolean?,
        phone: String?,
        address: String,
        place: String,
        offHome: Boolean,
        site: String,
        instagram: String,
        description: String
    )
    fun getSalonId(): Int
    fun removeAvatar()
    fun setAddress(address: String?)
    fun setCity(city: Country2)
    fun refreshSaveState()
}

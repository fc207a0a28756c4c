/*
 * Forwards a country picked in the address autocomplete to the presenter's setCity, which resets
 * address and place when the country changes.
 */
package app.salon.register

import autocomplete.AddressAutoComplete
import app.country.Country as Country2
import com.selbenia.feelqueen.ui.activities.register_salon.RegisterSalonActivity

class CitySelectListener(private val activity: RegisterSalonActivity) : AddressAutoComplete.CountryListener {
    override fun onCountrySelected(country: Country2) {
        activity.presenter.setCity(country)
    }
}

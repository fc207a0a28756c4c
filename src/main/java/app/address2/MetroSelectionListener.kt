/*
 * Forwards every country chosen through AddressAutoComplete straight to the fragment presenter's
 * onCountrySelected.
 */
package app.address2

import app.country.Country as Country2
import autocomplete.AddressAutoComplete

class MetroSelectionListener(private val fragment: RegisterProfileFragment) : AddressAutoComplete.CountryListener {

    override fun onCountrySelected(country: Country2) {
        fragment.presenter.onCountrySelected(country)
    }
}

/*
 * Passes a country picked in the address autocomplete on to the profile edit screen's presenter.
 */
package app.address

import autocomplete.AddressAutoComplete
import app.country.Country
import com.selbenia.feelqueen.ui.activities.master_profile_edit.EditMasterProfileActivity

class CountrySelectListener(
    val activity: EditMasterProfileActivity,
): AddressAutoComplete.CountryListener {
    override fun onCountrySelected(country: Country) {
        activity.presenter.selectCountry(country)
    }

}

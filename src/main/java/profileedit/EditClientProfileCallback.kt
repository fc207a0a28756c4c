package profileedit

import com.selbenia.feelqueen.ui.activities.client_profile_edit.EditClientProfileActivity
import app.country.Country
import countrypicker.CountryPicker

class EditClientProfileCallback(private val activity: EditClientProfileActivity)
    : CountryPicker.CountryListener {

    /**
     * Passes the picked country straight to the activity's presenter and keeps no state here.
     */
    override fun onSelected(item: Country) {
        activity.presenter.setCountry(item)
    }
}

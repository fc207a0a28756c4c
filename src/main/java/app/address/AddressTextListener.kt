/*
 * Hides the keyboard of the profile edit screen once the autocomplete address contains a digit.
 */
package app.address

import autocomplete.AddressAutoComplete
import app.ui.hideKeyboard
import com.selbenia.feelqueen.ui.activities.master_profile_edit.EditMasterProfileActivity
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.activity_edit_master_profile.*

class AddressTextListener(
    val activity: EditMasterProfileActivity,
): AddressAutoComplete.AddressTextListener {
    override fun onTextChanged(address: String) {
        // an address containing a digit is treated as complete
        val pattern = Pattern.compile(".*\\d.*")
        // matches() tests the whole string, so the .* on each side lets the digit sit anywhere, as
        // in "Main 5".
        if(pattern.matcher(address).matches()){
            hideKeyboard(activity, activity.autoCompleteAddress)
        }
    }
}

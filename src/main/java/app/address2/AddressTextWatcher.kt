/*
 * Calls hideKeyboard for the fragment's autoCompleteAddress field once the address text contains a
 * digit: the pattern .*\d.* matches "Lenina 5" but not "Lenina".
 */
package app.address2

import app.ui.hideKeyboard
import autocomplete.AddressAutoComplete
import kotlinx.android.synthetic.main.fragment_register_profile.*
import java.util.regex.Pattern

class AddressTextWatcher(private val fragment: RegisterProfileFragment) : AddressAutoComplete.AddressTextListener {

    override fun onTextChanged(str: String) {
        val compiledPattern: Pattern = Pattern.compile(".*\\d.*")
        if (compiledPattern.matcher(str).matches()) {
            hideKeyboard(fragment.activity, fragment.autoCompleteAddress)
        }
    }
}

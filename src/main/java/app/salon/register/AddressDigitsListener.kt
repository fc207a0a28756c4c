/*
 * Hides the soft keyboard on the address field as soon as the typed text contains a digit. For
 * example, "Main St" keeps the keyboard open, while "Main St 5" hides it. The pattern is applied
 * with matches(), so it must span the whole text.
 */
package app.salon.register

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import autocomplete.AddressAutoComplete
import app.ui.hideKeyboard
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.register_salon.RegisterSalonActivity
import java.util.regex.Pattern

class AddressDigitsListener(private val activity: RegisterSalonActivity) : AddressAutoComplete.AddressTextListener {
    override fun onTextChanged(text: String) {
        val p = Pattern.compile(".*\\d.*")
        if (p.matcher(text).matches()) {
            val view = activity.findCachedView(R.id.autoCompleteAddress) as AppCompatAutoCompleteTextView
            hideKeyboard(activity, view)
        }
    }
}

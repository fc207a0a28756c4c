/*
 * Hides the keyboard after an address suggestion is picked, but only when the chosen text contains
 * a digit. Other picks leave the keyboard open.
 */
package app.event2

import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import app.ui.hideKeyboard
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.event.EventDetailsActivity
import java.util.regex.Pattern

class AddressItemClickListener(
    private val activity: EventDetailsActivity
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val adapter = activity.addressAdapter
        // With no adapter or suggestions, the null result becomes the text "null", which has no
        // digit, so nothing happens.
        val address = adapter?.suggestions?.get(position).toString()
        val pattern = Pattern.compile(".*\\d.*")
        if (pattern.matcher(address).matches()) {
            val autoCompleteTextView = activity.findViewById<AppCompatAutoCompleteTextView>(R.id.autoCompleteAddress)
            hideKeyboard(activity, autoCompleteTextView)
        }
    }

}

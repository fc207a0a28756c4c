/*
 * Handles a tapped city: it hides the keyboard, passes the city's name and code to the pick
 * listener, if any, and dismisses the sheet. It runs only while the fragment's view exists, since
 * requireView throws otherwise.
 */
package search2

import androidx.appcompat.widget.AppCompatEditText
import app.domain.location.CityItem
import app.ui.dismissSafely
import app.ui.hideKeyboard
import com.selbenia.feelqueen.R

class CitySelectedHandler(private val fragment: CitySearchFragment) : (CityItem) -> Unit {
    override fun invoke(item: CityItem) {
        hideKeyboard(
            fragment.activity,
            fragment.requireView().findViewById<AppCompatEditText>(R.id.editSearch)
        )
        fragment.cityPickListener
            ?.onCityPicked(item.name, item.code)
        fragment.dismissSafely()
    }
}

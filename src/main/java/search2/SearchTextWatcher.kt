package search2

import android.text.Editable
import android.text.TextWatcher

/**
 * Sends the whole field text to the presenter on every change, including text set by code, such as
 * the clear button or the restored search text.
 */
class SearchTextWatcher(private val fragment: CitySearchFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable) {

    }

    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {

    }

    override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
        fragment.presenter.searchCities(s.toString())
    }
}

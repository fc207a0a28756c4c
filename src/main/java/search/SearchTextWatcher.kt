/*
 * Forwards every edit in the search field to the presenter as the whole current text; the before
 * and after callbacks do nothing.
 */
package search

import android.text.Editable
import android.text.TextWatcher

class SearchTextWatcher(val fragment: SearchFragment) : TextWatcher {
    override fun afterTextChanged(editable: Editable) {
    }

    override fun beforeTextChanged(
        charSequence: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        fragment.presenter.search(charSequence.toString())
    }
}

/*
 * Forwards every edit of the search field to the presenter as the full current text; the before
 * and after callbacks are left empty.
 */
package paging

import android.text.Editable
import android.text.TextWatcher

class SearchTextWatcher<T>(private val fragment: BaseSearchFragment<T>) : TextWatcher {
    override fun afterTextChanged(editable: Editable) {
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        fragment.getPresenter().onQueryChanged(charSequence.toString())
    }

}

/*
 * Sends search text to the presenter as the user types.
 */
package skills

import android.text.Editable
import android.text.TextWatcher

class SearchTextWatcher(val presenter: SkillsFragment) : TextWatcher {

    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Each change sends the whole current text, so the query is replaced each time, not
        // appended.
        presenter.presenter.setSearchQuery(s.toString())
    }
}

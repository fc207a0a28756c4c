/*
 * Passes the whole current text of the search field to the presenter's onQueryChanged on every
 * edit, so clearing the field sends an empty query; the other two callbacks do nothing.
 */
package feature.skillsearch

import android.text.Editable
import android.text.TextWatcher

class SearchTextWatcher(
    private val owner: SkillSearchFragment
) : TextWatcher {
    override fun afterTextChanged(s: Editable) {}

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
        owner.presenter.onQueryChanged(s.toString())
    }
}

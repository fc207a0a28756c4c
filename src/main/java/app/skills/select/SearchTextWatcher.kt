/*
 * Sends each change of the search text to the presenter as a whole string, so debouncing and
 * trimming happen there; the before and after callbacks do nothing.
 */
package app.skills.select

import android.text.Editable
import android.text.TextWatcher
import com.selbenia.feelqueen.ui.activities.select_skills.SelectSkillsActivity

class SearchTextWatcher(private val activity: SelectSkillsActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        activity.presenter.search(s.toString())
    }
    override fun afterTextChanged(s: Editable) {}
}

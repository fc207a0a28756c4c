/*
 * Posted runnable for the select-skills activity. Mode 0 focuses the search field and opens the
 * keyboard only if the focus request succeeded; any other mode hands off to the activity's
 * runPostedAction.
 */
package app.skills.select

import androidx.appcompat.widget.AppCompatEditText
import app.ui.showKeyboard
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.select_skills.SelectSkillsActivity

class SearchFocusRunnable(private val activity: SelectSkillsActivity, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                if (activity.findViewById<AppCompatEditText>(R.id.editSearch).requestFocus()) {
                    val editSearch = activity.findViewById<AppCompatEditText>(R.id.editSearch)
                    showKeyboard(activity, editSearch)
                }
            }
            else -> SelectSkillsActivity.runPostedAction(activity)
        }
    }
}

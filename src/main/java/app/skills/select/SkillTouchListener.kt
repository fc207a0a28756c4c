/*
 * Touch listener used by two screens and chosen by kind: 0 sends the select-skills activity back,
 * and any other kind hides the keyboard for a search fragment's editSearch field. It returns false
 * so the touch still reaches other handlers.
 */
package app.skills.select

import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import app.ui.hideKeyboard
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.select_skills.SelectSkillsActivity
import search.SearchFragment

class SkillTouchListener(private val kind: Int, private val owner: Any) : View.OnTouchListener {
    override fun onTouch(v: View, m: MotionEvent): Boolean {
        when (kind) {
            0 -> (owner as SelectSkillsActivity).onNavigateBack()
            else -> {
                val f = owner as SearchFragment
                val activity = f.activity
                val editSearch = f.view?.findViewById<AppCompatEditText>(R.id.editSearch)
                hideKeyboard(activity, editSearch!!)
            }
        }
        return false
    }
}

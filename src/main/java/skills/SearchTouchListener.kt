package skills

import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import androidx.appcompat.widget.AppCompatEditText
import app.ui.base.BaseFragment
import app.ui.hideKeyboard
import com.selbenia.feelqueen.R
import feature.skillsearch.SkillSearchFragment

/**
 * Code 0 hides the keyboard of the skills search field, any other code
 * lets the skill search fragment navigate back.
 */
class SearchTouchListener(private val fragment: BaseFragment, private val code: Int) : OnTouchListener {

    /**
     * Always returns false, so the touch is not consumed and the view still handles it.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (code) {
            0 -> {
                // Code 0 needs a SkillsFragment whose view contains editSearch. Otherwise the cast
                // or !! throws.
                val skillFragment = fragment as SkillsFragment

                hideKeyboard(skillFragment.activity, skillFragment.view?.findViewById<AppCompatEditText>(R.id.editSearch)!!)
            }
            else -> {
                // Any other code needs a SkillSearchFragment, or the cast throws.
                val skillFragment = fragment as SkillSearchFragment

                skillFragment.onNavigateBack()
            }
        }
       return false
    }
}

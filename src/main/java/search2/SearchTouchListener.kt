package search2

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import app.ui.hideKeyboard
import com.selbenia.feelqueen.R
import feature.skillsearch.SkillSearchFragment

/**
 * On each touch event, type 0 hides the keyboard of the city search, and any other type calls the
 * skill search fragment's onNavigateBack. The fragment must match its type, or the cast throws. It
 * returns false, so the touch is not consumed and the list still scrolls and takes clicks.
 */
class SearchTouchListener(private val fragment: Fragment, private val type: Int) :
    View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (type) {
            0 -> {
                val searchFragment = fragment as CitySearchFragment
                hideKeyboard(
                    searchFragment.activity,
                    searchFragment.requireView().findViewById<AppCompatEditText>(R.id.editSearch)
                )
            }

            else ->
                (fragment as SkillSearchFragment).onNavigateBack()
        }
        return false
    }
}

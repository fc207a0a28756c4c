/*
 * Hides the keyboard for the search field on every touch of the list, without consuming the touch;
 * the !! throws if the field is not found.
 */
package paging

import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import app.ui.hideKeyboard
import com.selbenia.feelqueen.R

class SearchTouchListener<T>(private val fragment: BaseSearchFragment<T>) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        hideKeyboard(fragment.activity, fragment.getCachedView<AppCompatEditText>(
            R.id.editSearch
        )!!)
        return false
    }

}

/*
 * Enables CancelEventDialog's reason field only while radioButtonOther is checked, and disables it
 * for any other choice.
 */
package app.dialogs

import android.widget.EditText
import android.widget.RadioGroup
import com.selbenia.feelqueen.R

class ReasonRadioListener(
    val dialog: CancelEventDialog
) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        with(dialog) {
            (getCachedView(R.id.editReason) as EditText?)?.isEnabled =
                (checkedId == R.id.radioButtonOther)
        }
    }
}

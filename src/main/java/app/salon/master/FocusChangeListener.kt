/*
 * Routes focus changes from several unrelated views to one handler chosen by type, casting target
 * to the class that type expects, so a mismatched pair throws ClassCastException at the first
 * focus event. Types 0 and 1 act only when focus is lost, while the card widget types forward
 * every change.
 */
package app.salon.master

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.add_salon_employee.AddSalonEmployeeActivity
import com.stripe.android.view.CardInputWidget
import com.stripe.android.view.CardMultilineWidget
import skill.edit.SkillDetailsDialog

class FocusChangeListener(val type: Int, val target: Any?) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (type) {
            0 -> {
                val activity = target as AddSalonEmployeeActivity
                if (hasFocus.not()) {
                    // Passes true whatever hasFocus was, since this branch is reached only on
                    // focus loss.
                    activity.onPhoneFocusChanged(true)
                }
            }
            1 -> {
                val dialog = target as SkillDetailsDialog
                if (hasFocus.not()) {
                    // A missing view or null text becomes an empty string, so roundDuration always
                    // receives a non-null value.
                    dialog.presenter.roundDuration((dialog.findView(R.id.editDuration) as AppCompatEditText?)?.text?.toString().orEmpty())
                }
            }
            // Both card branches pass v and hasFocus through in either direction; any type other
            // than 0, 1 or 2 is treated as the multiline widget.
            2 -> CardInputWidget.a(target as CardInputWidget, v, hasFocus)
            else -> CardMultilineWidget.c(target as CardMultilineWidget, v, hasFocus)
        }
    }
}

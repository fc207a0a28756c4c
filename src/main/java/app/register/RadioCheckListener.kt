/*
 * Routes a radio-group check change by type code: 0 tells the registration presenter whether the
 * admin button is checked, and any other code reports the checked button's position to the options
 * fragment listener.
 */
package app.register

import android.view.View
import android.widget.RadioGroup
import app.dialogs.SelectOptionsFragment
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.register.RegisterActivity

class RadioCheckListener(private val type: Int, private val target: Any) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(r: RadioGroup, id: Int) {
        when (type) {
            0 -> {
                val s = target as RegisterActivity
                s.presenter.setAdminRoleChecked(id == R.id.radioButtonAdmin)
            }
            else -> {
                val s = target as SelectOptionsFragment
                val checkedRadioButton = r.findViewById<View>(id)
                // The index counts every child view of the group, not only radio buttons.
                val child = r.indexOfChild(checkedRadioButton)
                s.listener?.onOptionSelected(child)
            }
        }
    }
}

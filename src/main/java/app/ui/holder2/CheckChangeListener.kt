/*
 * Writes a button's checked state into its working-time item and then has the owning holder rebind
 * that item.
 */
package app.ui.holder2

import android.widget.CompoundButton
import ui.model.WorkingTimeItem

class CheckChangeListener(val item: WorkingTimeItem,
                          val owner: MultiTypeHolder) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        item.selected = isChecked
        owner.bindWorkingTime(item)
    }

}

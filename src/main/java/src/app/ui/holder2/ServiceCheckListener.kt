/*
 * Handles a checkbox toggle on a ServiceItemViewHolder2 row: it first refreshes that row's
 * category icon and card stroke for the new state, then reports the skill and state to the
 * holder's listener if one is set.
 */
package app.ui.holder2

import android.widget.CompoundButton
import app.skills.model.Skill

class ServiceCheckListener(
    val owner: ServiceItemViewHolder2,
    val item: Skill
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
        owner.updateCategoryIcon(item.parentUid, checked)
        owner.updateCardStroke(checked)

        owner.listener?.onResult(item, checked)
    }
}

/*
 * Handles a checkbox toggle on a CategoryCardViewHolder row: it reports the row position and new
 * state to the owner's presenter, then updates the owner's highlight and the category for the
 * skill's parentUid.
 */
package app.ui.holder2

import android.widget.CompoundButton
import app.skills.model.Skill

class SelectedServiceCheckListener(
    val owner: CategoryCardViewHolder,
    val item: Skill
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
        // adapterPosition is read at toggle time; with no presenter, only the visual updates below
        // run.
        owner.presenter?.onItemChecked(
            position = owner.adapterPosition,
            selected = checked
        )

        owner.setHighlighted(checked)
        owner.setCategory(item.parentUid, checked)
    }
}

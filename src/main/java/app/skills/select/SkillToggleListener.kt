/*
 * Passes a skill's checked change from the list to the presenter's toggleSkill, which updates the
 * skill, its parent category and the confirm button.
 */
package app.skills.select

import app.skills.model.Skill
import com.selbenia.feelqueen.ui.activities.select_skills.SelectSkillsActivity
import listeners.ValueChangeListener

class SkillToggleListener(private val activity: SelectSkillsActivity) : ValueChangeListener<Skill> {
    override fun onValueChanged(item: Skill, isChecked: Boolean) {
        activity.presenter.toggleSkill(item, isChecked)
    }
}

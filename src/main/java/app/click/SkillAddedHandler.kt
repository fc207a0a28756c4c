/*
 * Forwards each selected Skill to the add custom skill screen's presenter, so the activity can be
 * given as a plain (Skill) -> Unit callback.
 */
package app.click

import com.selbenia.feelqueen.ui.activities.add_custom_skill.AddCustomSkillActivity
import app.skills.model.Skill

class SkillAddedHandler(val activity: AddCustomSkillActivity) : Function1<Skill, Unit> {

    public override operator fun invoke(skill: Skill) {
        activity.presenter.onSkillSelected(skill)
    }
}

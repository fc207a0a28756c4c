/*
 * Callback that passes each picked skill to the activity's eventDetailsView through addSkill.
 */
package app.event2

import app.skills.model.Skill
import com.selbenia.feelqueen.ui.activities.event.EventDetailsActivity

class SkillSelectedHandler(
    private val activity: EventDetailsActivity
) : Function1<Skill, Unit> {

    override fun invoke(skill: Skill) {
        activity.eventDetailsView.addSkill(skill)
    }
}

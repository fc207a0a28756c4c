/*
 * Logs an analytics event, then passes the clicked skill to the fragment presenter's onSkillClick.
 */
package main

import analytics.Analytics
import app.skills.model.Skill

class SkillClickHandler(private val fragment: MainFragment) : Function1<Skill, Unit> {
    override fun invoke(skill: Skill) {
        Analytics.getInstance().logEvent("MAIN_PopupalService_CARD_PRESSED")
        fragment.presenter.onSkillClick(skill)
    }
}

/*
 * Sets the preselected flag on every sub-skill once both salon skill lists arrive, then redraws
 * the categories. A catalog skill stays preselected only if its id is in the first list. A salon
 * service stays preselected only if its id is in the second list. An error only resets the
 * presenter state.
 */
package app.salon.skills

import app.resources.ResourceProvider
import app.skills.model.PivotedSkill
import app.skills.model.SalonSkills as SalonCustomSkill
import observer.ViewCallbackObserver

class SalonSkillsLoadObserver(private val presenter: SkillsPanelPresenter<SkillsPanelView>,
                              res: ResourceProvider,
                              view: SkillsPanelView?)
    : ViewCallbackObserver<Any>(res, view) {
    override fun onSuccess(t: Any) {
        t as Pair<List<PivotedSkill>, List<SalonCustomSkill>>
        presenter.setState()
        presenter.categories?.forEach {
            it.subSkills?.forEach { skill ->
                skill.preselected = true
                if (!t.first.any { it.id == skill.id } && !skill.isSalonService)
                    skill.preselected = false
                if (!t.second.any { it.id == skill.id } && skill.isSalonService)
                    skill.preselected = false
            }
        }

        // Uses the same read-only rule as refreshView: read-only when the salon is neither custom
        // nor admin-viewed, and always when locked.
        presenter.view?.showCategories(presenter.categories, !presenter.isCustomSalon && !presenter.userPrefsManager.isLoggedInUserAdmin || presenter.isLocked, presenter.currency)
    }

    override fun showError(error: String, ex: Throwable) {
        presenter.setState()
    }
}

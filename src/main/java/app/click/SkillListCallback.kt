/*
 * Handles the category list when a new skill is created: it copies the list into the presenter's
 * groups and unlocks the form through exitEditMode.
 */
package app.click

import app.resources.ResourceProvider
import app.skills.model.SkillCategory
import observer.ViewCallbackObserver

class SkillListCallback(
    private val presenter: CustomSkillPresenter<CustomSkillView?>,
    arg: ResourceProvider, view: CustomSkillView?
) : ViewCallbackObserver<Any>(arg, view) {
    // Errors are deliberately ignored here.
    override fun showError(error: String, ex: Throwable) {}

    override fun onSuccess(value: Any) {
        val savedGroups = value as List<SkillCategory?>
        presenter.groups = ArrayList(savedGroups)
        CustomSkillPresenter.exitEditMode(presenter)
    }
}

/*
 * Merges a freshly loaded category list with the presenter's current one and then redraws the
 * screen. For each loaded category whose id is already present, it copies over the attached flag
 * and, for each skill whose id matches, the state, price and duration. It then replaces the
 * presenter's categories, rebuilds the items, shows them and recomputes the confirm button. An
 * error also resets the state before the base handling runs.
 */
package app.skills.select

import app.resources.ResourceProvider
import app.skills.model.SkillCategory
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

class LoadCategoriesObserver(
    private val presenter: SelectSkillsPresenterImpl<*>,
    resManager: ResourceProvider,
    view: SelectSkillsView?
) : ViewCallbackObserver<List<SkillCategory>>(resManager, view) {
    override fun onSuccess(skills: List<SkillCategory>) {
        presenter.setState(ViewState.DIALOG)
        val loaded = java.util.ArrayList(skills)
        for (loadedTop in loaded) {
            val existingTop = presenter.categories.firstOrNull { it.id == loadedTop.id }
            // Values are copied only from an existing category that has skills, so a new id or an
            // empty old category keeps the server values, and saved skills the server no longer
            // returns are dropped.
            if (existingTop != null && !existingTop.subSkills.isNullOrEmpty()) {
                loadedTop.attached = existingTop.attached
                existingTop.subSkills?.forEach { saved ->
                    val match = loadedTop.subSkills?.firstOrNull { it.id == saved.id }
                    if (match != null) {
                        match.state = saved.state
                        match.price = saved.price
                        match.duration = saved.duration
                    }
                }
            }
        }
        presenter.categories = java.util.ArrayList(loaded)
        presenter.rebuildItems(presenter.categories)
        presenter.view?.showItems(presenter.items, presenter.pickMode)
        presenter.updateSelectionState()
    }

    override fun showError(error: String, ex: Throwable) {
        presenter.setState(ViewState.DIALOG)
        super.showError(error, ex)
    }
}

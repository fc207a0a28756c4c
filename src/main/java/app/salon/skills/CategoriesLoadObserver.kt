/*
 * Merges freshly loaded skill categories into the presenter's list. Each loaded category whose
 * previous copy had sub-skills takes over its attached flag, and each matching sub-skill takes
 * over its old state, price and duration. When the panel is locked, the duration limit is applied
 * before refreshView redraws the panel. An error only returns the presenter to the panel state and
 * calls setLoading2(true) on the view.
 */
package app.salon.skills

import app.resources.ResourceProvider
import app.skills.model.SkillCategory
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

class CategoriesLoadObserver(private val presenter: SkillsPanelPresenter<SkillsPanelView>,
                             private val isLocked: Boolean,
                             res: ResourceProvider,
                             view: SkillsPanelView?)
    : ViewCallbackObserver<Any>(res, view) {
    override fun onSuccess(t: Any) {
        // The cast is unchecked, so a list with other element types fails only later, where an
        // element is read.
        val data = t as List<SkillCategory>
        presenter.setState(ViewState.PANEL)
        // Carry the current selection, prices and durations over to the loaded categories
        for (category in data) {
            val origin = presenter.categories?.find { it.id == category.id }
            // A category that is new, or whose old copy had no sub-skills, keeps the values the
            // server sent.
            if (origin != null && !origin.subSkills.isNullOrEmpty()) {
                category.attached = origin.attached
                origin.subSkills?.forEach { skill ->
                    val current = category.subSkills?.find { it.id == skill.id }
                    current?.state = skill.state
                    current?.price = skill.price
                    current?.duration = skill.duration
                }
            }
        }
        // The copy is the list that the presenter stores and that applyPointsLimit removes from;
        // data itself stays unchanged.
        val arrayData = ArrayList(data)
        presenter.categories = arrayData
        if (isLocked) {
            presenter.applyPointsLimit(arrayData)
        }
        presenter.refreshView()
    }

    override fun showError(error: String, ex: Throwable) {
        presenter.setState(ViewState.PANEL)
        presenter.view?.setLoading2(true)
    }
}

/*
 * Receives the loaded skill categories for the filter screen, stores them in the presenter, then
 * shows the presenter's stored list on its current view. Load errors are swallowed and nothing is
 * shown.
 */
package filter

import app.resources.ResourceProvider
import app.skills.model.SkillCategory
import observer.ViewCallbackObserver

internal class CategoriesObserver(
    private val presenter: FilterPresenterImpl<FilterView>,
    resources: ResourceProvider,
    view: FilterView?
) : ViewCallbackObserver<List<SkillCategory>>(resources, view) {

    override fun onSuccess(result: List<SkillCategory>) {
        presenter.categories = result
        presenter.view?.showCategories(presenter.categories)
    }

    override fun showError(
        message: String,
        cause: Throwable
    ) {
        // No-op
    }
}

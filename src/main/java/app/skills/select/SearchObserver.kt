/*
 * Shows search results on the screen without touching the presenter's stored categories, so
 * clearing the query can restore the full list. It hides the dialog, rebuilds items from the
 * results and turns on the empty state when nothing matched.
 */
package app.skills.select

import app.resources.ResourceProvider
import app.skills.model.SkillCategory
import observer.ViewResultObserver
import io.reactivex.disposables.Disposable

class SearchObserver(
    private val presenter: SelectSkillsPresenterImpl<*>,
    resManager: ResourceProvider,
    view: SelectSkillsView?
) : ViewResultObserver<List<SkillCategory>>(resManager, view) {
    override fun onSuccess(skillCategories: List<SkillCategory>) {
        presenter.view?.hideDialog()
        presenter.view?.setLoading(true)
        presenter.view?.clearErrors()
        presenter.rebuildItems(skillCategories)
        presenter.view?.showItems(presenter.items, presenter.pickMode)
        presenter.view?.setEmptyState(skillCategories.isEmpty())
        presenter.view?.onDataReady()
    }

    /**
     * Adding the subscription to the presenter's disposables lets a short query, which clears them
     * in search, cancel a search that is still running.
     */
    override fun onSubscribe(d: Disposable) {
        presenter.disposables.add(d)
    }

    override fun showError(error: String, ex: Throwable) {
        presenter.view?.hideDialog()
        super.showError(error, ex)
    }
}

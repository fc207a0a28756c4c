/*
 * Observer for a skill category list. It clears the error and passes a copy of the list to
 * `showPortfolioItems`, or clears the error before the base class reports a failure.
 */
package app.panels

import app.mvp.view.clearError
import app.resources.ResourceProvider
import app.skills.model.SkillCategory
import observer.ViewCallbackObserver

class SkillListCallback(private val presenter: MasterProfilePresenter<*>, resources: ResourceProvider, view: ProfileView?) : ViewCallbackObserver<Any>(resources, view) {

    override fun onSuccess(t: Any) {
        t as List<SkillCategory>
        presenter.clearError()
        presenter.showPortfolioItems(ArrayList(t))
    }

    override fun showError(error: String, ex: Throwable) {
        presenter.clearError()
        super.showError(error, ex)
    }
}

/*
 * Handles the end of a category request. Both success and error set the presenter's state to
 * DIALOG, and success also hides progress.
 */
package skills

import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

class CategoriesSubscriber(val presenter: SkillListPresenter<FilterScreen>, resources: ResourceProvider, view: FilterScreen) : ViewCallbackObserver<Any>(resources, view) {

    override fun onSuccess(result: Any) {
        presenter.setState(ViewState.DIALOG)
        presenter.getView()?.hideProgress()
    }

    override fun showError(error: String, ex: Throwable) {
        // Base error handling runs first, then the state is reset.
        super.showError(error, ex)
        presenter.setState(ViewState.DIALOG)
    }
}

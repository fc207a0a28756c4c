package skills

import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

class ResetSubscriber(val presenter: SkillListPresenter<FilterScreen>, resources: ResourceProvider, view: FilterScreen) : ViewCallbackObserver<Any>(resources, view) {

    /**
     * getView() may be null, and then both calls are skipped.
     */
    override fun onSuccess(result: Any) {
        presenter.getView()?.onFinish()
        presenter.getView()?.hideProgress()
    }

    override fun showError(error: String, ex: Throwable) {
        super.showError(error, ex)
        // An error still returns the presenter to the DIALOG state.
        presenter.setState(ViewState.DIALOG)
    }
}

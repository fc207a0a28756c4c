package skills

import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

class ResetSubscriber(val presenter: SkillListPresenter<FilterScreen>, resources: ResourceProvider, view: FilterScreen) : ViewCallbackObserver<Any>(resources, view) {

    /**
     * getView() may be null, and then the calls are skipped. Once saved, the host goes back or on
     * to its next step.
     */
    override fun onSuccess(result: Any) {
        presenter.getView()?.onFinish()
        presenter.getView()?.hideProgress()
        presenter.getView()?.onBackRequested()
    }

    override fun showError(error: String, ex: Throwable) {
        super.showError(error, ex)
        // An error still returns the presenter to the DIALOG state.
        presenter.setState(ViewState.DIALOG)
    }
}

/*
 * Observes the result of saving a salon employee and returns the presenter to the dialog state
 * after both success and error.
 */
package app.salon.master

import app.domain.salon.SalonEmployee
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

class SalonEmployeeSubscriber(
    val presenter: MasterPresenter<MasterView>,
    resourceProvider: ResourceProvider,
    view: MasterView?,
) : ViewCallbackObserver<Any>(resourceProvider, view) {
    override fun onSuccess(t: Any) {
        val employee = t as SalonEmployee
        presenter.setState(ViewState.DIALOG)
        // The added message is shown only for a new employee; when editing, the calendar event is
        // still added.
        if (presenter.isEditing.not()) {
            presenter.view?.showSuccess(presenter.resourceManager.employeeAddedMessage())
        }
        presenter.view?.addCalendarEvent(employee)
    }

    override fun showError(error: String, ex: Throwable) {
        // Base error handling runs first, and then the dialog state is restored.
        super.showError(error, ex)
        presenter.setState(ViewState.DIALOG)
    }

}

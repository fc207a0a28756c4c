/*
 * Handles the result of a removal request. On success it drops items with the removed id from the
 * presenter's list, refreshes the view and sets changed, which updateSummary later reports. On
 * error it resets the state to DIALOG and updates the loading display.
 */
package employees

import app.ui.dialog.ViewState
import observer.ViewObserver
import app.resources.ResourceProvider

class EmployeeRemoveCallback(
    val presenter: EmployeePresenter<EmployeeListView>,
    val employeeId: Int,
    resources: ResourceProvider,
    view: EmployeeListView?
) : ViewObserver(resources, view) {

    override fun onComplete() {
        presenter.setState(ViewState.DIALOG)
        presenter.employees.removeAll { it.id == employeeId }
        presenter.view?.refreshList()
        presenter.changed = true
    }

    override fun showError(
        error: String,
        e: Throwable
    ) {
        presenter.setState(ViewState.DIALOG)
        presenter.view?.setLoading(true)
    }
}

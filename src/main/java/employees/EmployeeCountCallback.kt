/*
 * Receives the Boolean from EmployeePresenter's background check on entering edit mode and shows a
 * formatted summary built from it.
 */
package employees

import observer.ViewCallbackObserver
import app.resources.ResourceProvider

class EmployeeCountCallback(
    val presenter: EmployeePresenter<EmployeeListView>,
    resources: ResourceProvider,
    view: EmployeeListView?
): ViewCallbackObserver<Boolean>(resources, view) {

    override fun showError(
        error: String,
        e: Throwable
    ) {
    }

    override fun onSuccess(data: Boolean) {
        // True passes 6 as the second format argument, and false passes 5.
        val recent = if (data) 6 else 5
        presenter.view?.showFormattedSummary(
            presenter.resManager.countFormat().format(3, recent)
        )
    }
}

/*
 * Observer for a category list request. On success it clears the presenter's error and shows
 * working time with a copy of the master and of the list. On failure it clears the error before
 * the base class reports it.
 */
package app.panels

import app.mvp.view.clearError
import app.booking.ui.BookingHelpers
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class CategoryListCallback(
    private val presenter: MasterProfilePresenter<*>,
    resources: ResourceProvider,
    view: ProfileView?
) : ViewCallbackObserver<Any>(resources, view) {

    override fun onSuccess(t: Any) {
        t as List<*>
        presenter.clearError()

        // Nothing is shown when the presenter has no master.
        presenter.master?.let { master ->
            presenter.view?.showWorkingTime(false, master.workingTime, BookingHelpers.copyMaster(master), ArrayList(t))
        }
    }

    override fun showError(error: String, ex: Throwable) {
        presenter.clearError()
        super.showError(error, ex)
    }
}

/*
 * Finishes a dialog save that returns no value: it goes back to DIALOG, clears the selection,
 * redraws the calendar and signals the working-time change. An error also restores DIALOG, after
 * the base report.
 */
package booking

import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewObserver

class DialogCompletable(val presenter: SchedulePresenter<*>, resManager: ResourceProvider, view: ScheduleView?) : ViewObserver(resManager, view) {
    override fun onComplete() {
        presenter.setState(ViewState.DIALOG)
        presenter.clearSelection()
        presenter.getView()?.refreshCalendar()
        presenter.getView()?.notifyWorkingTimeChanged()
    }

    override fun showError(error: String, ex: Throwable) {
        super.showError(error, ex)
        presenter.setState(ViewState.DIALOG)
    }
}

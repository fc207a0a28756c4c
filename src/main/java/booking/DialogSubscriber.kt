/*
 * Handles details reloaded from the dialog: it returns to DIALOG and clears the selection before
 * storing the details as daySchedule, then redraws the calendar and signals the working-time
 * change. Unlike DetailSubscriber it leaves slotMinutes as it was; an error restores DIALOG after
 * the base report.
 */
package booking

import app.model.MasterWorkingTimeDetails
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

class DialogSubscriber(val presenter: SchedulePresenter<*>, resManager: ResourceProvider, view: ScheduleView?) : ViewCallbackObserver<MasterWorkingTimeDetails>(resManager, view) {
    override fun showError(error: String, ex: Throwable) {
        super.showError(error, ex)
        presenter.setState(ViewState.DIALOG)
    }

    override fun onSuccess(t: MasterWorkingTimeDetails) {
        presenter.setState(ViewState.DIALOG)
        presenter.clearSelection()
        presenter.daySchedule = t
        presenter.getView()?.refreshCalendar()
        presenter.getView()?.notifyWorkingTimeChanged()
    }
}

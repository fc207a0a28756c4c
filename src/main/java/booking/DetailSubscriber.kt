/*
 * On success it returns the presenter to PANEL, shows content, stores the details as daySchedule
 * and their workingInterval as slotMinutes, then blocks past-date clicks and redraws the calendar
 * once the data is stored. On error it shows the error panel before the base observer reports.
 */
package booking

import app.model.MasterWorkingTimeDetails
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

class DetailSubscriber(val presenter: SchedulePresenter<*>, resManager: ResourceProvider, view: ScheduleView?) : ViewCallbackObserver<MasterWorkingTimeDetails>(resManager, view) {
    override fun showError(error: String, ex: Throwable) {
        presenter.setState(ViewState.PANEL)
        presenter.getView()?.setErrorVisible(true)
        super.showError(error, ex)
    }

    override fun onSuccess(t: MasterWorkingTimeDetails) {
        presenter.setState(ViewState.PANEL)
        presenter.getView()?.showContent(true)
        presenter.daySchedule = t
        presenter.slotMinutes = t.workingInterval
        presenter.getView()?.disablePastDateClicks()
        presenter.getView()?.refreshCalendar()
    }
}

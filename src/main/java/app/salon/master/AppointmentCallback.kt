/*
 * Handles the result of creating an appointment for a master who was found by phone while adding.
 * On completion it puts the presenter back in dialog state and shows the added message. It then
 * copies the Master's profile into a pending SalonEmployee and hands it to the view's
 * addCalendarEvent. MasterPresenter.showEmployeeDetails subscribes it only in add mode with a
 * selected master.
 */
package app.salon.master

import app.domain.master.Master
import app.domain.salon.SalonEmployee
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewObserver

class AppointmentCallback(
    private val presenter: MasterPresenter<MasterView>,
    private val appointment: Master,
    resources: ResourceProvider?,
    view: MasterView?
) : ViewObserver(resources, view) {

    override fun onComplete() {
        presenter.setState(ViewState.DIALOG)
        presenter.view?.showSuccess(presenter.resourceManager.getAppointmentAddedMessage())

        // The employee is built only while a view is attached; without a view the copy is skipped
        // entirely.
        presenter.view?.also { view ->
            val salonEmployee =
                SalonEmployee("pending")
            salonEmployee.id = appointment.id
            salonEmployee.avatar = appointment.avatar
            salonEmployee.firstName = appointment.firstName
            salonEmployee.lastName = appointment.lastName
            salonEmployee.rating = appointment.rating
            salonEmployee.feedbackCount = appointment.feedbackCount
            // The invite carries no skills for her, so she has none in the salon yet.
            salonEmployee.skillsCount = 0
            // Stays null when the master has no address.
            salonEmployee.city = appointment.address?.city

            view.addCalendarEvent(salonEmployee)
        }
    }

    override fun showError(error: String, throwable: Throwable) {
        // The base observer's error handling runs first, then the state returns to DIALOG.
        super.showError(error, throwable)
        presenter.setState(ViewState.DIALOG)
    }

}

/*
 * Handles a result that pairs a WorkingTime with a list. On success it hides the presenter's
 * dialog, copies the salon through BookingHelpers and passes the WorkingTime to the view's
 * updateStatus. On error it hides the dialog and then calls the base error handling.
 */
package app.profile

import app.base.BasePresenter2
import app.booking.ui.BookingHelpers
import app.domain.salon.SalonDetails
import app.resources.ResourceProvider
import observer.ViewCallbackObserver
import kotlin.Pair as DateRange
import app.model.WorkingTime

class ChatPresenterFirstJoin(
    private val presenterRef: ProfilePresenter<*>,
    private val conversation: SalonDetails,
    resources: ResourceProvider,
    view: ChatView?
) : ViewCallbackObserver<DateRange<WorkingTime, List<*>>>(resources, view ) {

    override fun onSuccess(dateRange: DateRange<WorkingTime, List<*>>) {

        presenterRef.run {
            BasePresenter2.hideDialog(presenterRef)
            if (dateRange.second.isNotEmpty())
                ArrayList(dateRange.second)

            view?.run {
                conversation.id
                BookingHelpers.copySalon(conversation)

                // Passes false for bSetPosition, so the status update only applies the received
                // WorkingTime.
                updateStatus(false, dateRange.first)
            }
        }
    }

    override fun showError(error: String, ex: Throwable) {
        // Hides the dialog first so that a failed request does not leave it on screen.
        // super.showError then receives the message and the exception.
        BasePresenter2.hideDialog(presenterRef)
        super.showError(error, ex)
    }

}

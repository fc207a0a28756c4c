package app.profile

import app.base.BasePresenter2
import app.booking.ui.BookingHelpers
import app.domain.salon.SalonDetails
import app.resources.ResourceProvider
import observer.ViewCallbackObserver
import ul.DateRange

class ChatPresenterFirstJoin(
    private val presenterRef: ProfilePresenter<*>,
    private val conversation: SalonDetails,
    resources: ResourceProvider,
    view: ChatView?
) : ViewCallbackObserver<DateRange>(resources, view ) {

    /**
     * Hides the dialog before touching the view, so it closes even when the view is already gone.
     */
    override fun onSuccess(dateRange: DateRange) {

        presenterRef.run {
            BasePresenter2.hideDialog(presenterRef)
            if (dateRange.dates.isNotEmpty())
                ArrayList(dateRange.dates)

            view?.run {
                conversation.id
                BookingHelpers.copySalon(conversation)

                // Passes false for bSetPosition, keeping the current position while applying the
                // new working time.
                updateStatus(false, dateRange.workingTime)
            }
        }
    }

    /**
     * Closes the dialog on failure too, before the base class handles the error.
     */
    override fun showError(error: String, ex: Throwable) {
        BasePresenter2.hideDialog(presenterRef)
        super.showError(error, ex)
    }

}

/*
 * Loads a payment event for the retry dialog and closes the view once the request ends, whatever
 * the outcome. setEventId must be called before loadEvent, or no request is sent. Results are
 * observed on the Android main thread, and each callback calls setState before it closes the view.
 */
package app.insufficientfunds

import app.base.BasePresenter2
import app.booking.PaymentUseCase
import app.payment.PaymentResult2 as Payment
import app.resources.ResourceProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import observer.ViewCallbackObserver
import retrofit2.HttpException
import javax.inject.Inject

class InsufficientFundsPresenterImpl<T : InsufficientFundsView>
@Inject constructor(
    private val eventUseCase: PaymentUseCase,
    private val resManager: ResourceProvider
) : BasePresenter2<T>(null, resManager), InsufficientFundsPresenter<T> {
    /**
     * Stays null until setEventId is called; while null, loadEvent only calls dispatchState.
     */
    private var eventId: Int? = null

    override fun setEventId(eventId: Int) {
        this.eventId = eventId
    }

    override fun loadEvent() {
        dispatchState()

        eventId?.let { id ->
            eventUseCase.loadEvent(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    object : ViewCallbackObserver<Payment>(resManager, view) {
                        // The view is closed before the message is chosen. A 403 HttpException
                        // shows the resource provider's forbidden message. Any other error goes to
                        // showError with the observer's error text, including non-HTTP errors,
                        // where the cast yields null and null never equals 403.
                        override fun showError(error: String, ex: Throwable) {
                            setState()

                            view?.close()

                            val exception = ex as? HttpException
                            if (exception?.code() == 403) {
                                view?.showMessage(resManager.forbiddenMessage())
                            } else {
                                view?.showError(error)
                            }
                        }

                        // This override closes the view without showing any message and does not
                        // call the parent's onError.
                        override fun onError(ex: Throwable) {
                            setState()

                            view?.close()
                        }

                        // Success only closes the view; the payment result is not passed on.
                        override fun onSuccess(t: Payment) {
                            setState()

                            view?.close()
                        }
                    }
                )
        }
    }
}

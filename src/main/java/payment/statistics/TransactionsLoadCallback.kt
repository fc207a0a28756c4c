/*
 * Handles the statistics reload started by onRetry: success passes the PaymentStatisticsInfo to
 * the presenter, sets the panel state and refreshes the cashback button, while an error only sets
 * loading and the panel state.
 */
package payment.statistics

import app.resources.ResourceProvider
import app.payment.PaymentStatisticsInfo
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

class TransactionsLoadCallback(
    private val presenter: TransactionsPresenter<*>,
    resources: ResourceProvider,
    viewRef: TransactionsView?,
): ViewCallbackObserver<Any>(resources, viewRef) {

    private val screen: ViewState = ViewState.PANEL

    override fun showError(error: String, ex: Throwable) {
        presenter.getView()?.setLoading(true)
        presenter.setState(screen)
    }

    override fun onSuccess(o: Any) {
        // The cast throws ClassCastException if the stream emits any other type.
        val details = o as PaymentStatisticsInfo
        presenter.handleLoaded(details)
        presenter.setState(screen)
        presenter.updateButtonState()
    }
}

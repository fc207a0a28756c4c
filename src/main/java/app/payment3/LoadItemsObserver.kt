/*
 * Receives the payment data loaded by setGooglePayAvailable and rebuilds the presenter's rows,
 * with replace deciding whether the Google Pay row may appear. In multi-select mode with fewer
 * than two accounts it opens the method chooser, and for a master user it refills
 * availableMethods.
 */
package app.payment3

import app.payment.PaymentAccountInfo
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

class LoadItemsObserver(
	val presenter: PaymentPresenter<PaymentView>,
	val replace: Boolean,
	resources: ResourceProvider,
	view: PaymentView?
) : ViewCallbackObserver<PaymentAccountInfo>(resources, view) {

	val loadingMode = ViewState.PANEL
	val reportError = true
	
	override fun showError(error: String, ex: Throwable) {
		super.showError(error, ex)
		presenter.setState(loadingMode)
		if (reportError) {
			presenter.view?.showLoading(true)
		}
	}
	
	override fun onSuccess(o: PaymentAccountInfo) {
		presenter.setState(loadingMode)
		
		val replace = replace
		val selectedPayments = o.paymentAccounts
		// didSelect is false, so no row is highlighted here.
		presenter.updateItems(presenter.buildItemList(selectedPayments, replace), false)

		if (presenter.multiSelect) {
			//show the payment methods when there are fewer than two accounts
			if (selectedPayments.size < 2) {
				presenter.showPaymentMethods()
			}
		}
		
		// Non-masters leave availableMethods unchanged; for masters a null periodicity list just
		// empties it.
		if (!presenter.userPrefsManager.isLoggedInUserMaster()) return
		// a master is offered the top-up periodicities the server answers
		presenter.availableMethods.run { clear(); addAll(o.topupPeriodicityList.orEmpty()) }
	}

}

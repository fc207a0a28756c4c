/*
 * Handles the result of loading payment accounts by writing the loaded data into the presenter's
 * fields and driving its view from them. On failure, the base observer's error handling runs
 * first. The presenter then switches to the PANEL state and calls the view's setLoading(true). On
 * success, the card list is always shown. Payment types, checkbox states and top-up periodicities
 * are applied only when the logged-in user is master; any other user gets the resource error
 * message and the no-methods view instead.
 */
package app.payment2

import app.payment.PaymentAccountInfo
import app.payment.TopupPeriodicity
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

internal class AccountsLoadCallback(private val viewRef: PaymentMethodsPresenter<*>, resources: ResourceProvider, view: PaymentMethodsView?) : ViewCallbackObserver<PaymentAccountInfo>(resources, view) {
    private val showErrorPanel = true

    override fun showError(errorMessage: String, throwable: Throwable) {
        super.showError(errorMessage, throwable)

        viewRef.setState(ViewState.PANEL)

        if (showErrorPanel) {
            viewRef.view?.setLoading(true)
        }
    }

    override fun onSuccess(accountInfo: PaymentAccountInfo) {
        viewRef.setState(ViewState.PANEL)
        viewRef.view?.showEmptyState()
        viewRef.view?.setAddButtonEnabled(true)

        // Copies the accounts into a new list held by the presenter; the view gets an empty list
        // if cards reads back as null.
        viewRef.cards = ArrayList(accountInfo.paymentAccounts)
        viewRef.view?.showCards(viewRef.cards ?: arrayListOf())

        val prefs = viewRef.prefs
        val isMaster = prefs.isLoggedInUserMaster()
        if (isMaster) {
            viewRef.paymentTypes = accountInfo.paymentTypes
            // The set backs the presence checks below, where firstOrNull(...) != null is true when
            // at least one type has the given code.
            viewRef.paymentTypesSet = HashSet(viewRef.paymentTypes)

            val cashCheckBox = viewRef.paymentTypesSet
                .firstOrNull { paymentType ->
                    paymentType.code == 1
                } != null
            viewRef.view?.setButtonsEnabled(cashCheckBox)

            val cardCheckBox = viewRef.paymentTypesSet
                .firstOrNull { paymentType ->
                    paymentType.code == 2
                } != null
            viewRef.view?.setRefreshing(cardCheckBox)

            // Cards are reported only if code 2 is present and the copied list is non-empty; for
            // example, code 2 with zero accounts gives false.
            viewRef.view?.setHasCards(cardCheckBox && !viewRef.cards.isNullOrEmpty())

            viewRef.view?.setCardsVisible(cardCheckBox)
        } else {
            // Non-master users get the error message, both checkbox setters and card visibility
            // forced on, and loading hidden.
            viewRef.view?.showError(viewRef.resources.getErrorMessage())
            viewRef.view?.setButtonsEnabled(true)
            viewRef.view?.showNoMethods()
            viewRef.view?.setCardsVisible(true)
            viewRef.view?.setRefreshing(true)
            viewRef.view?.hideLoading()
        }

        if (prefs.isLoggedInUserMaster()) {
            // A null periodicity list becomes an empty one, so cashMethods is never null after
            // this line.
            viewRef.cashMethods = ArrayList(accountInfo.topupPeriodicityList ?: emptyArray<TopupPeriodicity>().toList())

            val selectedPeriodicity = viewRef.cashMethods.firstOrNull { topupPeriodicityTmp -> topupPeriodicityTmp.isUserSelected }
        }
    }
}

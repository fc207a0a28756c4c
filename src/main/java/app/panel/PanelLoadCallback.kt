/*
 * Delivers the statistics that PanelPresenter.loadPanels loads. Each item's transactions are cut
 * down to three payment purposes. The list then goes to the presenter's current view, with a flag
 * that is true for a master or admin user. Success and error both reset the presenter state to
 * PANEL.
 */
package app.panel

import app.payment.PaymentStatistics
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

class PanelLoadCallback(
    presenter: PanelPresenter<out PanelView>,
    resources: ResourceProvider,
    view: PanelView?
) : ViewCallbackObserver<List<PaymentStatistics>>(resources, view) {
    private val presenter: PanelPresenter<out PanelView> = presenter
    private val panelType = ViewState.PANEL

    /**
     * An item with null transactions keeps null, since filter only runs on a list that is present.
     */
    override fun onNext(t: List<PaymentStatistics>) {
        presenter.setState(panelType)
        // Keep only the transactions whose payment purpose id is 10, 11 or 12.
        val panels = t.map{ item ->
            with(PaymentStatistics) { item.withTransactions(item.transactions?.filter{ transaction ->
                transaction.paymentPurposeId == 10
                        || transaction.paymentPurposeId == 11
                        || transaction.paymentPurposeId == 12
            }) }
        }.toMutableList()
        // The view is read at delivery time; when the presenter has no view, the result is
        // dropped.
        presenter.view?.let { view ->
            presenter.userPrefsManager.let { prefs ->
                view.showPanels(
                    panels as ArrayList<PaymentStatistics>,
                    prefs.isLoggedInUserMaster() || prefs.isLoggedInUserAdmin()
                )
            }
        }
    }

    override fun showError(error: String, ex: Throwable) {
        presenter.setState(panelType)
        presenter.view?.setLoading(isLoading = true)
    }
}

/*
 * Receives the combined salon and event load for the panel. An error shows the error panel.
 * Success sets the panel state and, when salon details are present, shows the content, applies the
 * categories, sets the client and master, then checks server status, in that order.
 */
package app.event2

import app.domain.event.Event2
import app.domain.salon.SalonDetails
import app.resources.ResourceProvider
import app.result.Optional
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

class PanelLoadSubscriber(
    private val presenter: EventEditPresenter<ServiceProviderView>,
    resources: ResourceProvider,
    view: ServiceProviderView
) : ViewCallbackObserver<Pair<Optional<SalonDetails>, Event2>>(resources, view) {
    override fun showError(error: String, ex: Throwable) {
        super.showError(error, ex)
        presenter.view?.setErrorPanelVisible(true)
    }

    override fun onSuccess(it: Pair<Optional<SalonDetails>, Event2>) {
        presenter.setState(ViewState.PANEL)
        it.first.value?.let { salonDetails ->
            presenter.view?.setContentVisible(true)
            presenter.applyEventWithCategories(salonDetails)
            val event = it.second
            presenter.setPendingMaster(event.client)
            presenter.onMasterSelected(event.master)
            presenter.checkServerStatus()
        } ?: run {
            presenter.view?.setContentVisible(false)
            presenter.view?.setErrorPanelVisible(true)
        }
    }
}

/*
 * Panel observer for a salon and event pair. An error shows the error panel. Success sets the
 * panel state, shows the content, applies the salon, sets the event's client as pending master and
 * checks server status.
 */
package app.event2

import app.domain.event.Event2
import app.domain.event.Salon
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

class PanelResultCallback(
    private val presenter: EventEditPresenter<ServiceProviderView>,
resources: ResourceProvider,
    view: ServiceProviderView
) : ViewCallbackObserver<Pair<Salon, Event2>>(resources, view) {
    override fun showError(error: String, ex: Throwable) {
        super.showError(error, ex)
        presenter.view?.setErrorPanelVisible(true)
    }

    override fun onSuccess(it: Pair<Salon, Event2>) {
        presenter.setState(ViewState.PANEL)
        presenter.view?.setContentVisible(true)
        presenter.applySalon(it.first)
        presenter.setPendingMaster(it.second.client)
        presenter.checkServerStatus()
    }
}

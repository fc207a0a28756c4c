/*
 * Observer for the events refresh started by `PanelShowAction`. Both outcomes call `onFinish`,
 * only a result also calls `onAccepted`, and errors go through the base class first.
 */
package app.panels

import app.resources.ResourceProvider
import observer.ViewDataObserver

class PanelRefreshCallback(
    private val presenter: MasterProfilePresenter<*>,
    resources: ResourceProvider,
    view: ProfileView?
) : ViewDataObserver<Any>(resources, view) {

    override fun showError(error: String, e: Throwable?) {
        super.showError(error, e)
        presenter.view?.onFinish()
    }

    override fun onResult(t: Any?) {
        presenter.view?.onFinish()
        presenter.view?.onAccepted()
    }
}

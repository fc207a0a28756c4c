/*
 * Ends the save flow: both success and error finish the view, but only success calls onSaved.
 * Errors first pass through the base handling.
 */
package app.address2

import app.domain.master.Master
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class SaveResultSubscriber(
    private val presenter: AddressPresenter<*>,
    resourceManager: ResourceProvider
) : ViewCallbackObserver<Master>(resourceManager, null) {

  override fun showError(error: String, throwable: Throwable) {
    super.showError(error, throwable)
    presenter.view?.onFinish()
  }

  override fun onSuccess(profile: Master) {
    presenter.view?.onFinish()
    presenter.view?.onSaved()
  }
}

/*
 * Consumes suggestion lists: its subscription goes into the presenter's disposables, and each list
 * clears the place label and enables Next only when the list is non-empty.
 */
package app.address2

import app.resources.ResourceProvider
import observer.ViewResultObserver
import io.reactivex.disposables.Disposable

class SuggestionsSubscriber(
    private val presenter: AddressPresenter<*>,
    resourceManager: ResourceProvider,
    view: AddressView?
) : ViewResultObserver<List<String>>(resourceManager, view) {

  override fun onSubscribe(d: Disposable) {
    presenter.disposables.add(d)
  }

  // Lookup errors are not shown
  override fun showError(error: String, ex: Throwable) {}

  override fun onSuccess(it: List<String>) {
    presenter.view?.setPlaceLabel(null)
    presenter.view?.setNextEnabled(!it.isEmpty())
  }
}

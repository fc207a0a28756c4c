/*
 * Handles a list request made from the dialog: both outcomes first return the presenter to
 * ViewState.DIALOG. A non-empty list then moves the start time to userId, and an empty one shows
 * the resource manager's empty message.
 */
package app.event2

import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver
import java.time.LocalDateTime

class DialogListSubscriber(
  private val presenter: EventEditPresenter<ServiceProviderView>,
  private val userId: LocalDateTime,
  resources: ResourceProvider,
  view: ServiceProviderView?
) : ViewCallbackObserver<List<*>>(resources, view) {

  override fun showError(error: String, ex: Throwable) {
    presenter.setState(ViewState.DIALOG)
    super.showError(error, ex)
  }

  override fun onSuccess(list: List<*>) {
    presenter.setState(ViewState.DIALOG)
    if (list.isNotEmpty()) {
      presenter.changeStartTime(userId)
    } else {
      presenter.view?.showError(presenter.resourceManager.emptyMessage)
    }
  }
}

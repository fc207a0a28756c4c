/*
 * Receives the loaded week of items on the main thread and copies it into shared presenter state.
 * On success it stores the list as workingTimeModels and shows it. It then shows the content and
 * the interval minutes the loader recorded earlier.
 */
package app.workingtime

import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver
import ui.model.WorkingTimeItem

class IntervalsObserver(private val presenter: WorkingTimePresenter2<out WorkingTimeView>,
                        resources: ResourceProvider, view: WorkingTimeView?) : ViewCallbackObserver<MutableList<WorkingTimeItem>>(resources, view) {

  private val target = ViewState.PANEL

  override fun showError(error: String, ex: Throwable) {
    presenter.setState(target)
    presenter.view?.setLoading(true)
  }

  override fun onSuccess(t: MutableList<WorkingTimeItem>) {
    presenter.setState(target)
    presenter.workingTimeModels = t
    presenter.view?.showModels(t)
    presenter.view?.showContent()
    presenter.view?.showSelectedInterval(presenter.intervalMinutes)
  }
}

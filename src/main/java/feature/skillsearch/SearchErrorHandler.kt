package feature.skillsearch

import app.ui.dialog.ViewState
import io.reactivex.Notification

/**
 * Clears progress and loading before switching to the PANEL state.
 */
class SearchErrorHandler(private val presenter: SkillSearchPresenter2<*>) : (Notification) -> Unit {
  override fun invoke(event: Notification) {
    presenter.view?.setProgressVisible(false)
    presenter.view?.setLoading(false)
    presenter.dispatchState(ViewState.PANEL)
  }
}

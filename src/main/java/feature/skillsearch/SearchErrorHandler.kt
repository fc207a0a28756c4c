package feature.skillsearch

import app.ui.dialog.ViewState
import bl.f_2

/**
 * Clears progress and loading before switching to the PANEL state.
 */
class SearchErrorHandler(private val presenter: SkillSearchPresenter2<*>) : (f_2) -> Unit {
  override fun invoke(event: f_2) {
    presenter.view?.setProgressVisible(false)
    presenter.view?.setLoading(false)
    presenter.dispatchState(ViewState.PANEL)
  }
}

package search

import app.mvp.view.BaseView
import bl.f_2

/**
 * On error both the list and the empty state are hidden before the view's error is cleared.
 */
class ErrorHandler(val presenter: SearchPresenterImpl<*>) : (f_2) -> Unit {
    override fun invoke(event: f_2) {
        presenter.getView()?.setListVisible(false)
        presenter.getView()?.setEmptyVisible(false)
        presenter.getView()?.let { BaseView.clearError(it) }
    }
}

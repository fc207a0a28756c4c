/*
 * Whatever notification arrives, this hides the search view's list and empty message and clears
 * its error, if a view is attached.
 */
package search

import app.mvp.view.clearError
import app.mvp.view.BaseView
import io.reactivex.Notification

class ErrorHandler(val presenter: SearchPresenterImpl<*>) : (Notification<*>) -> Unit {
    override fun invoke(event: Notification<*>) {
        presenter.getView()?.setListVisible(false)
        presenter.getView()?.setEmptyVisible(false)
        presenter.getView()?.clearError()
    }
}

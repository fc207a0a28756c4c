/*
 * Runs for every notification in the query chain: it hides the list and sets the PANEL state.
 */
package search2

import app.ui.dialog.ViewState
import io.reactivex.Notification

class SearchLoadingHandler(private val presenter: SearchPresenterImpl<CitySearchView>) :
    (Notification<String>) -> Unit {
    override fun invoke(notification: Notification<String>) {
        presenter.view?.setListVisible(false)
        presenter.setState(ViewState.PANEL)
    }
}

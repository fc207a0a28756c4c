/*
 * Handles an empty event by putting the presenter into the PANEL state and hiding the list and the
 * empty label when a view is attached.
 */
package paging

import app.ui.dialog.ViewState
import kotlin.Unit
import kotlin.Unit as EmptyEvent

class SearchResultsHider<T>(private val presenterRef: PagedListPresenter<PagedListView<T>, T>) : (EmptyEvent) -> Unit {
    override fun invoke(it: EmptyEvent) {
        with(presenterRef) {
            dispatchState(ViewState.PANEL)

            view?.setProgressVisible(false)
            view?.setEmptyVisible(false)
        }
    }
}

/*
 * Observer for one page of events. It appends to the presenter's event list, or replaces it when
 * clearExisting is set, and updates the paging counters. It then tells the view either to show the
 * whole list or that one page was inserted. Its subscription goes into the presenter's
 * disposables.
 */
package app.norvivan

import app.domain.event.Event2
import app.resources.ResourceProvider
import app.search2.ResultKind
import app.ui.dialog.ViewState
import io.reactivex.disposables.Disposable
import kotlin.math.ceil
import observer.ViewCallbackObserver

class EventsListCallback(
    private val presenter: NorviVanPresenterImpl<*>,
    private val loadingType: ViewState?,
    private val clearExisting: Boolean,
    resManager: ResourceProvider,
    view: NorviVanView?,
) : ViewCallbackObserver<List<Event2>>(resManager, view) {
    override fun onSuccess(result: List<Event2>) {
        val presenter = presenter
        // Uses the same ViewState that loadEvents dispatched before the request.
        presenter.setState(loadingType)

        val events = presenter.events
        if (clearExisting) {
            events.clear()
            presenter.view?.clearList()
        }
        events.addAll(result)

        val pageCount = ceil(
            events.size.toDouble() / presenter.pageSize
        ).toInt()
        // Becomes the offset of the next unforced request.
        presenter.totalCount = events.size
        // This is integer division. With pageSize 40, a page of 25 gives 0, so the end is reached;
        // a page of 40 gives 1, so more may follow.
        presenter.endReached =
            result.isEmpty() || result.size / presenter.pageSize != 1
        when (pageCount) {
            0, 1 -> {
                presenter.view?.showEvents(
                    events,
                    presenter.userHasEvents,
                    presenter.showFooter,
                    presenter.accountType == ResultKind.SALON,
                )
            }

            else -> {
                // The offset assumes the earlier pages were full. For example, 95 events make
                // ceil(95/40)=3 pages, so the view gets offset 80 and count 15.
                if (result.isNotEmpty()) presenter.view?.onPageLoaded(
                    (pageCount - 1) * presenter.pageSize,
                    result.size,
                )
            }
        }
    }

    override fun showError(error: String, ex: Throwable) {
        presenter.setState(loadingType)
    }

    override fun onSubscribe(d: Disposable) {
        presenter.disposables.add(d)
    }
}

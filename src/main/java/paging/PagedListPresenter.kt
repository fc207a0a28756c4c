/*
 * Drives a searchable list that loads pages of pageSize through the subclass's fetchPage. Typed
 * queries feed a one-second debounced BehaviorSubject. Each query resets paging, switchMap drops
 * an older request, and ListSubscriber replaces the list with the first page. loadNextPage fetches
 * from the current item count and appends, while items, totalCount and hasMore are the paging
 * state that appendItems keeps in step with the view.
 */
package paging

import app.base.BasePresenter2
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import observer.ViewResultObserver
import java.util.concurrent.TimeUnit

abstract class PagedListPresenter<T : PagedListView<Z>?, Z>(resManager: ResourceProvider, val pageSize: Int) : BasePresenter2<T>(null, resManager), SearchPresenter<T> {
    /**
     * Null until the first non-blank query, and reset to null on a blank query or a stream error,
     * so the next query builds a fresh pipeline.
     */
    var queryRelay: BehaviorSubject<String>? = null
    val resources3: ResourceProvider = resManager
    var totalCount: Int = 0
    var hasMore: Boolean = false
    val items: ArrayList<Z> = ArrayList()
    var query: String = ""

    override fun onQueryChanged(text: String?) {
        // Null becomes empty and whitespace is trimmed, so a query of only spaces counts as blank.
        query = text.orEmpty().trim()
        if (!query.isBlank()) {
            this.getView()?.setLoadingVisible(false)
            if (queryRelay == null || !queryRelay!!.hasValue()) {
                queryRelay = BehaviorSubject.create()
                // Only a query left unchanged for a second is fetched, and a newer query cancels
                // the page request of an older one. A stream error drops the relay, because the
                // failed pipeline cannot be reused.
                queryRelay!!.debounce(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).switchMapSingle {
                    filterQuery(it)
                }.switchMap { invokeQuery(it) }.observeOn(AndroidSchedulers.mainThread()).doOnError { queryRelay = null }.subscribe(
                        ListSubscriber<Z>(this, resources3, this.getView()))
                // The first query is emitted only after the pipeline has subscribed.
                queryRelay!!.onNext(query)
            } else {
                queryRelay!!.onNext(query)
            }
        } else {
            // A blank query cancels the debounced search, whose subscription ListSubscriber added
            // here, drops its relay so the next query builds a new one, and resets the view to its
            // idle state.
            this.disposables.clear()
            queryRelay = null
            this.getView()?.hideDialog()
            this.getView()?.showRetry()
            this.getView()?.setLoadingVisible(true)
            this.getView()?.showItems(null)
            this.getView()?.setEmptyVisible(false)
        }
    }

    private fun filterQuery(str: String): SingleSource<String> {
        return Single.just(str)
    }

    // A new query restarts paging from the first page.
    private fun invokeQuery(str: String): ObservableSource<List<Z>> {
        totalCount = 0
        items.clear()
        return fetchPage(totalCount, pageSize, str)
    }

    abstract fun fetchPage(totalCount: Int, pageSize: Int, str: String): Observable<List<Z>>

    /**
     * With clearFirst false, the stored and shown items are cleared first, so false replaces the
     * list and true appends to it. totalCount becomes the item count, which loadNextPage uses as
     * the next offset.
     */
    fun appendItems(items: List<Z>, clearFirst: Boolean) {
        if (!clearFirst) {
            this.items.clear()
            this.getView()?.clearItems()
        }
        this.items.addAll(items)
        this.totalCount = this.items.size
        // With pageSize 20, a page of 20 gives false, while a page of 7 (7/20 = 0), an empty page,
        // or 40 items (40/20 = 2) give true. Since loadNextPage returns while this is true, only
        // an exactly full page lets another page load.
        this.hasMore = items.isEmpty() || items.size / pageSize != 1
        // With pageSize 20, up to 39 items are shown as a whole list with the empty state updated.
        // At 40 or more, only the new rows are announced, for example 20 inserted at index 20.
        if (this.totalCount / pageSize <= 1) {
            this.getView()?.setEmptyVisible(this.items.isEmpty())
            this.getView()?.showItems(this.items)
        } else if (items.isNotEmpty()) {
            this.getView()?.notifyItemsRangeInserted(this.items.size - items.size, items.size)
        }
        this.getView()?.setProgressVisible(true)
    }

    /**
     * The fetch starts at offset totalCount with the current query. Its subscription joins
     * disposables, so a blank query also cancels it, and results are appended in the FOOTER state.
     */
    override fun loadNextPage() {
        if (hasMore) {
            return
        }
        dispatchState(ViewState.FOOTER)
        val str: String = query
        fetchPage(totalCount, pageSize, str).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe { this.disposables.add(it) }.subscribe(object : ViewResultObserver<List<Z>>(resources3, getView()) {
            override fun showError(error: String, ex: Throwable) {
                this@PagedListPresenter.setState(ViewState.FOOTER)
                super.showError(error, ex)
            }

            override fun onSuccess(t: List<Z>) {
                this@PagedListPresenter.setState(ViewState.FOOTER)
                this@PagedListPresenter.appendItems(t, true)
            }
        })
    }

    /**
     * A null or blank voice result is ignored; otherwise the text goes into the query field and
     * the loading indicator is turned off.
     */
    override fun onVoiceResult(voiceResults: String?) {
        if (voiceResults == null || voiceResults.isBlank()) {
            return
        }
        this.getView()?.setQuery(voiceResults)
        this.getView()?.setLoadingVisible(false)
    }

    override fun clearSearch() {
        this.getView()?.setQuery("")
    }
}

/*
 * Loads portfolio images for the list screen and pushes them to PortfolioListView. With no id
 * selected it loads every portfolio; otherwise it loads those for the selected id. setSelectedId
 * must be called before loadPortfolios to narrow the query. Fetching runs on the IO scheduler and
 * results arrive on the main thread. The subscription is added to disposables.
 */
package portfolio

import app.base.BasePresenter2
import app.booking.SkillMergeTask
import app.portfolio.model.PortfolioImageInfo
import app.resources.ResourceProvider
import javax.inject.Inject
import observer.ViewCallbackObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PortfolioPresenter<T : PortfolioListView> @Inject internal constructor(
    private val repository: SkillMergeTask,
    private val resourceManager: ResourceProvider
) : BasePresenter2<T>(repository, resourceManager), PortfolioItemView<T> {

    private var portfolios: List<PortfolioImageInfo> = emptyList()
    /**
     * -1 means no selection, so all portfolios are loaded.
     */
    private var selectedId: Int = -1

    override fun setSelectedId(id: Int) { selectedId = id }

    override fun loadPortfolios() {
        view?.setLoading(false)
        view?.showText(null)

        val single = if (selectedId == -1) {
            repository.portfolioRepository.getAllPortfolio()
                .subscribeOn(Schedulers.io())
        } else {
            repository.portfolioRepository.getPortfolioById(selectedId)
                .subscribeOn(Schedulers.io())
        }

        single.observeOn(AndroidSchedulers.mainThread()).subscribe(object : ViewCallbackObserver<List<PortfolioImageInfo>>(resourceManager, view) {

            override fun onSuccess(result: List<PortfolioImageInfo>) {
                portfolios = result
                view?.onFinish()
                // Exactly one of the empty state and the list is visible. An empty result shows
                // the empty state and hides the list; a non-empty result does the reverse.
                view?.setEmptyState(portfolios.isEmpty())
                view?.setListVisible(portfolios.isNotEmpty())
                portfolios.size
                view?.showPortfolios(portfolios)
            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }
        })
    }
}

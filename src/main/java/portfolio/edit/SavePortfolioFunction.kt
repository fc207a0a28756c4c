package portfolio.edit

import app.booking.FunctionSwitch
import app.booking.CachePortfolioLambda
import app.async.FunctionAdapter
import app.booking.StorePortfolioLambda
import app.portfolio.model.Portfolio
import app.search2.ResultKind
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single

/**
 * Builds the save request. The result type is Any, so callers must know what Single returns.
 */
class SavePortfolioFunction(private val presenter: PortfolioPresenterImpl<PortfolioEditContract>) : Function1<Portfolio, Any> {
    override operator fun invoke(portfolio: Portfolio): Any {
        val task = presenter.skillMergeTask
        val serviceProviderType = presenter.serviceProviderType
        val salonId = presenter.session.getId()

        // Saves on the io scheduler, then maps the response through the interactor
        return portfolio.let {
            // Salons save through moveBookmark with the session id and cache via
            // CachePortfolioLambda. Every other provider type uses addBookmark and
            // StorePortfolioLambda.
            when (serviceProviderType) {
                ResultKind.SALON ->
                    task.repository.moveBookmark(salonId, it)
                            .subscribeOn(Schedulers.io())
                            .map(FunctionAdapter(CachePortfolioLambda(task, it), 10))
                else ->
                    task.repository.addBookmark(it)
                            .subscribeOn(Schedulers.io())
                            .map(FunctionSwitch(StorePortfolioLambda(task, it), 10))
            }
        }

    }
}

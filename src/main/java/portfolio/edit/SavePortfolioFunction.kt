package portfolio.edit

import app.booking.FunctionSwitch
import app.booking.CachePortfolioLambda
import app.async.FunctionAdapter
import app.booking.StorePortfolioLambda
import app.portfolio.model.Portfolio
import app.search2.ResultKind

/**
 * Builds the save request. The result type is Any, so callers must know what ml.h_2 returns.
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
                    ml.h_2(
                        task.repository.moveBookmark(salonId, it)
                            .g(sl.a_2.c),
                        FunctionAdapter(CachePortfolioLambda(task, it), 10)
                    )
                else ->
                    ml.h_2(
                        task.repository.addBookmark(it)
                            .g(sl.a_2.c),
                        FunctionSwitch(StorePortfolioLambda(task, it), 16)
                    )
            }
        }

    }
}

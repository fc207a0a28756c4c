/*
 * Builds the request that saves the new tags of the portfolio given to the constructor. The
 * request depends on the presenter's serviceProviderType. Each request subscribes on the io
 * scheduler and maps its response through an adapter. The result is typed Any, so callers must
 * cast it to the type they subscribe to.
 */
package portfolio.edit

import app.async.FunctionAdapter
import app.booking.PortfolioUpdateHandler
import app.booking.ResponseLogger
import app.migration.RxLambdaAdapter
import app.portfolio.model.Portfolio
import app.search2.ResultKind
import app.skills.model.SkillCategory
import io.reactivex.schedulers.Schedulers

class UpdatePortfolioTagsFunction(private val presenter: PortfolioPresenterImpl<PortfolioEditContract>, private val portfolio: Portfolio) : Function1<List<SkillCategory>, Any> {
    override operator fun invoke(tags: List<SkillCategory>): Any {

        val task = presenter.skillMergeTask

        return when (presenter.serviceProviderType) {
            ResultKind.SALON -> {
                // For salons, the portfolio's own salonId goes with the request and the response
                // is mapped through ResponseLogger.
                task.repository.saveBookmarkWithTags(portfolio.salonId, portfolio, tags)
                        .subscribeOn(Schedulers.io())
                        .map(FunctionAdapter(ResponseLogger(task), 11))
            }
            else -> {
                // Every other provider kind tags the portfolio directly, and
                // PortfolioUpdateHandler maps the response.
                task.repository.tagBookmark(portfolio, tags)
                        .subscribeOn(Schedulers.io())
                        .map(RxLambdaAdapter(PortfolioUpdateHandler(task), 12))
            }
        }
    }
}

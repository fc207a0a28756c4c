/*
 * Checks an update response. Only when its status is exactly "ok" is the portfolio saved and
 * returned; any other status, null included, throws UpdateMasterPortfolioException before anything
 * is saved.
 */
package app.booking

import app.portfolio.model.PortfolioResponse
import com.selbenia.feelqueen.domain.exceptions.UpdateMasterPortfolioException

class PortfolioUpdateHandler(
    val saver: PortfolioSaver
): Function1 <Any, Any?> {
    override fun invoke(p1: Any): Any? {
        val updatePortfolioResponse: PortfolioResponse = p1 as PortfolioResponse
        if (updatePortfolioResponse.status != "ok") throw UpdateMasterPortfolioException()
        saver.portfolioStore.savePortfolio(updatePortfolioResponse.portfolio)
        return updatePortfolioResponse.portfolio
    }
}

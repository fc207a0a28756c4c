package app.booking

import app.portfolio.model.Portfolio

/**
 * Writes an updated portfolio to the store and returns the same portfolio to the next step.
 */
class ResponseLogger(
    val saver: PortfolioSaver
): Function1 <Any, Any> {
    override fun invoke(p1: Any): Any {
        val portfolio: Portfolio = p1 as Portfolio
        saver.portfolioStore.updatePortfolio(portfolio)
        return portfolio
    }
}

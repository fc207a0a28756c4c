package app.booking

import app.portfolio.model.Portfolio

/**
 * Saves the server portfolio, merges it with the cached one and passes it on.
 */
internal class StorePortfolioLambda(
    private val profileRepository: ProfileRepository,
    private val cachedPortfolio: Portfolio
) : Function1<Portfolio, Portfolio> {
    override fun invoke(serverPortfolio: Portfolio): Portfolio {
        // Saved before merging; the returned value is the same server portfolio object, not a
        // merge result.
        profileRepository.portfolioStore.savePortfolio(serverPortfolio)
        profileRepository.mergeCachedPortfolioWithPortfolio(cachedPortfolio, serverPortfolio)
        return serverPortfolio
    }
}

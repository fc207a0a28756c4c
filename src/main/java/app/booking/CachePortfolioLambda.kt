package app.booking

import app.portfolio.model.Portfolio

/**
 * Updates the stored portfolio with the server one, merges it with the cached one and passes it on.
 */
internal class CachePortfolioLambda(
    private val profileRepository: ProfileRepository,
    private val cachedPortfolio: Portfolio
) : Function1<Portfolio, Portfolio> {
    override fun invoke(serverPortfolio: Portfolio): Portfolio {
        // Uses updatePortfolio rather than savePortfolio; the store is written before the merge,
        // and the server object is returned.
        profileRepository.portfolioStore.updatePortfolio(serverPortfolio)
        profileRepository.mergeCachedPortfolioWithPortfolio(cachedPortfolio, serverPortfolio)
        return serverPortfolio
    }
}

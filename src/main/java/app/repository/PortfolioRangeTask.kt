/*
 * Looks up one portfolio in the local advert store by offset and limit and wraps the result in an
 * Optional for PortfolioRepository.pageBookmarks.
 */
package app.repository

import app.portfolio.model.Portfolio
import app.result.Optional
import java.util.concurrent.Callable

class PortfolioRangeTask(
    val repository: PortfolioRepository,
    val offset: Int,
    val limit: Int
) : Callable<Optional<Portfolio>> {
    override fun call(): Optional<Portfolio> {
        return Optional(repository.dbManager.findAdvert(offset, limit))
    }
}

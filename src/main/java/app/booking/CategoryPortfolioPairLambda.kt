package app.booking

import app.portfolio.model.Portfolio
import app.result.Optional

/**
 * Pairs the categories with the portfolio held by the wrapper.
 */
internal object CategoryPortfolioPairLambda : Function2<List<Category>, Optional<Portfolio>, Pair<List<Category>, Portfolio?>> {
    override fun invoke(categories: List<Category>, portfolioWrapper: Optional<Portfolio>): Pair<List<Category>, Portfolio?> {
        // The second element is null whenever the wrapper's value is null; categories pass through
        // as given.
        return Pair(categories, portfolioWrapper.value)
    }
}

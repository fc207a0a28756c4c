/*
 * Combines a salon Optional with its portfolio list by storing the list on the salon and returning
 * the same Optional. An empty Optional passes through unchanged.
 */
package app.profile

import app.domain.salon.SalonDetails
import app.portfolio.model.Portfolio
import app.result.Optional

internal object SalonPortfolioCombiner : (Optional<*>, List<*>) -> Optional<*> {

    override fun invoke(optionalSalon: Optional<*>, portfolioList: List<*>): Optional<*> {
        (optionalSalon.value as SalonDetails?)?.portfolio = portfolioList as List<Portfolio>
        return optionalSalon
    }
}

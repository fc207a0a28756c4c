package app.booking

import app.domain.salon.SalonDetails
import app.result.Optional
import java.util.concurrent.Callable

/** The empty result for an account without a salon: an Optional holding no salon; kind only tells the call sites apart. */
class EmptyProviderSource(val kind: Int) : Callable<Optional<SalonDetails?>> {
    override fun call(): Optional<SalonDetails?> = Optional(null)
}

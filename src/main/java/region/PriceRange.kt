package region

/** A price filter's bounds, in the currency's whole units. */
data class PriceRange(val from: Int, val to: Int)

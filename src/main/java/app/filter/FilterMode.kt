package app.filter

/**
 * The price segments a master or salon is graded in, by the ids the search API uses for
 * price_gradation (1 economy, 2 standard, 3 VIP).
 */
enum class FilterMode(val id: Int) {
    MODE_ECONOM(1),
    MODE_STANDARD(2),
    MODE_VIP(3);

    /** The same id, under the name the profile card reads. */
    val value: Int get() = id
}

/**
 * The profile card names the price segments so.
 */
typealias PriceSegment = FilterMode

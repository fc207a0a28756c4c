package categories

/**
 * The price gradation a price segment of the map search's filter bar stands for: segment 1 to 4
 * (FilterType.PRICE1 to PRICE4) is gradation 1 to 4, the id the search sends as price_gradation[].
 */
object CategoryMapper {
    @JvmStatic
    fun getCategoryId(segment: Int): Int = segment
}

package sorting

import com.selbenia.feelqueen.domain.entity.search_params.SortBy

/**
 * Sorting a search starts with; a filter sorted otherwise counts as changed.
 */
object SortOptions {
    @JvmField
    val DEFAULT_SORT = SortBy.RECOMMENDED
}

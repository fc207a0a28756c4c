package params

import com.selbenia.feelqueen.domain.entity.search_params.SortBy
import sorting.SortOptions
import java.io.Serializable

/**
 * The map search's saved filter: lowest rating, sorting, price bounds, services at the client's
 * place, and the category ids picked on the filter bar. Null bounds mean the default price range.
 */
data class SearchFilter(
    var minRating: Int? = null,
    var sortBy: SortBy = SortOptions.DEFAULT_SORT,
    var priceFrom: Int? = null,
    var priceTo: Int? = null,
    var atHome: Boolean = false,
    var categories: List<Int>? = null
) : Serializable

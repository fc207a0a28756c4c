/*
 * Serializable extra search filters. By default there is no work at the client, sorting is
 * recommended, and price bounds, gradations and payment setting are null. Only workAtClient and
 * priceGradationIds can be changed later.
 */
package app.search

import com.selbenia.feelqueen.domain.entity.search_params.SortBy
import java.io.Serializable

data class SearchAdditionalInfo(
    var workAtClient: Boolean = false,
    val sortBy: SortBy = SortBy.RECOMMENDED,
    val priceFrom: Int? = null,
    val priceTo: Int? = null,
    var priceGradationIds: List<Int>? = null,
    val onlinePaymentEnabled: Int? = null
) : Serializable

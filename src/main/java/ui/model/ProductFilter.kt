/*
 * Mutable, serializable filter state for products. It starts unnamed, disabled, inactive and
 * hidden, with no price segments and RUB as its fixed currency.
 */
package ui.model

import com.selbenia.feelqueen.domain.entity.FQCurrency
import java.io.Serializable
import java.time.LocalDateTime

class ProductFilter(
        var name: String? = null,
        var enabled: Boolean = false,
        var priceSegmentIds: ArrayList<Int> = arrayListOf(),
        val currency: FQCurrency = FQCurrency.RUB,
        var updatedAt: LocalDateTime? = null,
        var code: String? = null,
        var active: Boolean = false,
        var label: String? = null,
        var visible: Boolean = false
) : Serializable

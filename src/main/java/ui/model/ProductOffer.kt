/*
 * Serializable offer shown in product lists, with price, discount and included features.
 */
package ui.model

import app.skills.model.PivotedSkill
import java.io.Serializable

class ProductOffer(
        val id: Int,
        val title: String?,
        val firstLine: String?,
        val secondLine: String?,
        val price: Double?,
        val sortOrder: Int,
        val discountPercent: Int?,
        val currencyCode: String?,
        val isFree: Boolean,
        val isFeatured: Boolean,
        val features: List<PivotedSkill>?
) : Serializable {
    /**
     * Null lines become empty and are joined by one space, so ("A", null) gives "A " and two nulls
     * give " ".
     */
    fun formatName(): String {
        return "${firstLine ?: ""} ${secondLine ?: ""}"
    }
}

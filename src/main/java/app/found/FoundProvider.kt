/*
 * Describes the common read-only view of a master or salon search result, so a list can show
 * either kind without knowing which one it holds.
 */
package app.found

import app.domain.location.LocationAddress
import app.portfolio.model.PortfolioImage
import app.skills.model.SkillCategory

interface FoundProvider {
    val id: Int
    val confirmationChance: Double?
    val type: String
    /**
     * The title, getSubtitle and getNote may be null; a master gives no title, and a salon returns
     * null from both methods.
     */
    val title: String?
    val rating: Double?
    val feedbackCount: Int
    fun getSubtitle(): String?
    fun getNote(): String?
    val avatar: String?
    val priceGradation: Int?
    val skillPriceAverage: Double?
    val parentSkills: List<SkillCategory>?
    val location: LocationAddress?
    val portfolioImages: List<PortfolioImage>?
    fun isOnlinePaymentEnabled(): Boolean
    val selectedSkills: List<Int>?
    val selectedServices: List<Int>?
    val currencyId: Int?
}

/*
 * Turns a salon summary into a FoundProvider by adding the search-result fields that Gson fills
 * from the JSON keys named on each property. The id, title, rating, avatar, currencyId and
 * onlinePaymentEnabled are not declared here, so they come from SalonSummary. The subtitle and
 * note are both null and the type is fixed to "salon". Equality, hashing and the text form use
 * only the eight fields declared in this class.
 */
package app.found

import app.domain.location.LocationAddress
import app.domain.salon.SalonSummary
import app.portfolio.model.PortfolioImage
import app.skills.model.SkillCategory
import com.google.gson.annotations.SerializedName

class FoundSalon : SalonSummary(), FoundProvider {

    /**
     * A salon has no subtitle, unlike a master, which gives its first name here.
     */
    override fun getSubtitle(): String? {
        return null
    }

    @SerializedName("confirmation_chance")
    override var confirmationChance: Double? = null

    @SerializedName("price_gradation")
    override var priceGradation: Int? = null

    @SerializedName("skill_price_average")
    override var skillPriceAverage: Double? = null

    @SerializedName("parent_skills")
    override var parentSkills: List<SkillCategory>? = null

    @SerializedName("location")
    override var location: LocationAddress? = null

    @SerializedName("portfolio_images")
    override var portfolioImages: List<PortfolioImage>? = null

    @SerializedName("selected_skills")
    override var selectedSkills: List<Int>? = null

    @SerializedName("selected_services")
    override var selectedServices: List<Int>? = null

    /**
     * A salon has no note either, whereas a master gives its last name.
     */
    override fun getNote(): String? {
        return null
    }

    /**
     * Reads the onlinePaymentEnabled value inherited from SalonSummary, since this class declares
     * no such field of its own.
     */
    override fun isOnlinePaymentEnabled() = onlinePaymentEnabled

    /**
     * The constant "salon" is what tells this kind apart from a master, whose type is "user".
     */
    override val type: String
        get() = "salon"

    /**
     * Prints only the fields declared here, under the labels skillsAveragePrice and
     * locationAddress; inherited fields such as the payment flag are left out.
     */
    override fun toString(): String {
        return "FoundSalon(" +
                "confirmationChance=$confirmationChance, " +
                "priceGradation=$priceGradation, " +
                "skillsAveragePrice=$skillPriceAverage, " +
                "parentSkills=$parentSkills, " +
                "locationAddress=$location, " +
                "portfolioImages=$portfolioImages, " +
                "selectedSkills=$selectedSkills, " +
                "selectedServices=$selectedServices" +
                ")"
    }

    /**
     * Checks the eight fields declared here without calling super, so salons that differ only in
     * inherited SalonSummary state count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FoundSalon) return false

        if (confirmationChance != other.confirmationChance) return false
        if (priceGradation != other.priceGradation) return false
        if (skillPriceAverage != other.skillPriceAverage) return false
        if (parentSkills != other.parentSkills) return false
        if (location != other.location) return false
        if (portfolioImages != other.portfolioImages) return false
        if (selectedSkills != other.selectedSkills) return false
        if (selectedServices != other.selectedServices) return false

        return true
    }

    /**
     * Uses the same eight fields as equals, with a null counting as 0, so equal salons always hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = confirmationChance?.hashCode() ?: 0
        result = 31 * result + (priceGradation ?: 0)
        result = 31 * result + (skillPriceAverage?.hashCode() ?: 0)
        result = 31 * result + (parentSkills?.hashCode() ?: 0)
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + (portfolioImages?.hashCode() ?: 0)
        result = 31 * result + (selectedSkills?.hashCode() ?: 0)
        result = 31 * result + (selectedServices?.hashCode() ?: 0)
        return result
    }
}

/*
 * Turns a user record into a FoundProvider by adding the search-result fields that Gson fills from
 * the JSON keys named on each property. The interface's id, rating, feedback count, avatar and
 * currencyId are not declared here, so they must come from User. The type is fixed to "user", the
 * title is null, and the person's names supply the subtitle and note. Equality, hashing and the
 * text form cover only the fields declared in this class.
 */
package app.found

import app.domain.location.LocationAddress
import app.domain.master.User
import app.portfolio.model.PortfolioImage
import app.skills.model.SkillCategory
import com.google.gson.annotations.SerializedName

/**
 * Gson can build this through the no-argument constructor, so every property keeps its initializer
 * when its key is missing from the JSON.
 */
class FoundMaster : User(), FoundProvider {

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

    /**
     * Stays false when the response has no online_payment_enabled key; it is exposed only through
     * isOnlinePaymentEnabled.
     */
    @SerializedName("online_payment_enabled")
    private var onlinePaymentEnabled: Boolean = false

    @SerializedName("selected_skills")
    override var selectedSkills: List<Int>? = null

    @SerializedName("selected_services")
    override var selectedServices: List<Int>? = null

    override fun isOnlinePaymentEnabled() = onlinePaymentEnabled

    /**
     * The constant "user" tells a master apart from a salon, whose type is "salon".
     */
    override val type: String
        get() = "user"

    override val title: String?
        get() = null

    /** A master shows under its first and last name, the title staying empty. */
    override fun getSubtitle(): String? = firstName

    /**
     * The note is the last name, which pairs with the first name given as subtitle.
     */
    override fun getNote(): String? = lastName

    /**
     * The labels skillsAveragePrice and locationAddress differ from the property names, and
     * inherited User fields such as the names are not printed.
     */
    override fun toString() = "FoundMaster(" +
            "confirmationChance=$confirmationChance, " +
            "priceGradation=$priceGradation, " +
            "skillsAveragePrice=$skillPriceAverage, " +
            "parentSkills=$parentSkills, " +
            "locationAddress=$location, " +
            "portfolioImages=$portfolioImages, " +
            "onlinePaymentEnabled=$onlinePaymentEnabled, " +
            "selectedSkills=$selectedSkills, " +
            "selectedServices=$selectedServices" +
            ")"

    /**
     * Compares the nine fields declared here and never calls super, so two masters that differ
     * only in inherited state such as id or names count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FoundMaster) return false

        if (confirmationChance != other.confirmationChance) return false
        if (priceGradation != other.priceGradation) return false
        if (skillPriceAverage != other.skillPriceAverage) return false
        if (parentSkills != other.parentSkills) return false
        if (location != other.location) return false
        if (portfolioImages != other.portfolioImages) return false
        if (onlinePaymentEnabled != other.onlinePaymentEnabled) return false
        if (selectedSkills != other.selectedSkills) return false
        if (selectedServices != other.selectedServices) return false

        return true
    }

    /**
     * Folds the same nine fields as equals with the multiply-by-31 pattern; a null counts as 0 and
     * the flag as 1 or 0, so equal masters always hash alike.
     */
    override fun hashCode(): Int {
        var result = confirmationChance?.hashCode() ?: 0
        result = 31 * result + (priceGradation ?: 0)
        result = 31 * result + (skillPriceAverage?.hashCode() ?: 0)
        result = 31 * result + (parentSkills?.hashCode() ?: 0)
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + (portfolioImages?.hashCode() ?: 0)
        result = 31 * result + (if (onlinePaymentEnabled) 1 else 0)
        result = 31 * result + (selectedSkills?.hashCode() ?: 0)
        result = 31 * result + (selectedServices?.hashCode() ?: 0)
        return result
    }
}

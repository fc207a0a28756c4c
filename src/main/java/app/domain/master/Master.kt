/*
 * Extends the account model with a master's skills, portfolio, working time, services and payment
 * account, plus two fields that carry no SerializedName key. Gson fills the annotated fields from
 * JSON. equals, hashCode and toString are written by hand and cover only the fields declared here.
 * Because inherited fields such as id and the names are not compared, two masters with equal lists
 * and flags are equal even when their ids differ.
 */
package app.domain.master

import app.domain.salon.StripeAccount
import app.model.WorkingTime
import app.portfolio.model.Portfolio
import app.skills.model.PivotedSkill
import app.skills.model.SalonSkills
import app.skills.model.SkillCategory
import com.google.gson.annotations.SerializedName

class Master : UserAccount() {

    @SerializedName("skills")
    var skills: List<PivotedSkill>? = null

    @SerializedName("portfolio")
    var portfolioList: List<Portfolio>? = null

    @SerializedName("working_time_intervals")
    var workingTime: WorkingTime? = null

    @SerializedName("services")
    var services: List<SalonSkills>? = null

    /**
     * The JSON key is camelCase here, unlike the snake_case keys around it.
     */
    @SerializedName("stripeAccount")
    var stripeAccount: StripeAccount? = null

    @SerializedName("online_payment_enabled")
    var onlinePaymentEnabled: Boolean = false

    var categoriesWithSkills: List<SkillCategory>? = null

    var isFavourite: Boolean = false

    /**
     * Plain getter over onlinePaymentEnabled, matching the method of the same name on Profile.
     */
    fun isOnlinePaymentEnabled(): Boolean = onlinePaymentEnabled


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Master) return false

        if (skills != other.skills) return false
        if (portfolioList != other.portfolioList) return false
        if (workingTime != other.workingTime) return false
        if (services != other.services) return false
        if (stripeAccount != other.stripeAccount) return false
        if (onlinePaymentEnabled != other.onlinePaymentEnabled) return false
        if (categoriesWithSkills != other.categoriesWithSkills) return false
        if (isFavourite != other.isFavourite) return false

        return true
    }

    /**
     * Mixes the same fields that equals checks, in the same order, with the factor 31. A null
     * counts as 0 and a Boolean as 1 or 0, so equal masters give equal hashes.
     */
    override fun hashCode(): Int {
        var result = skills?.hashCode() ?: 0
        result = 31 * result + (portfolioList?.hashCode() ?: 0)
        result = 31 * result + (workingTime?.hashCode() ?: 0)
        result = 31 * result + (services?.hashCode() ?: 0)
        result = 31 * result + (stripeAccount?.hashCode() ?: 0)
        result = 31 * result + (if (onlinePaymentEnabled) 1 else 0)
        result = 31 * result + (categoriesWithSkills?.hashCode() ?: 0)
        result = 31 * result + (if (isFavourite) 1 else 0)
        return result
    }

    /**
     * Prints services under the label customSkills.
     */
    override fun toString(): String {
        return "Master(skills=$skills, " +
                "portfolioList=$portfolioList, " +
                "workingTime=$workingTime, " +
                "customSkills=$services, " +
                "stripeAccount=$stripeAccount, " +
                "onlinePaymentEnabled=$onlinePaymentEnabled, " +
                "categoriesWithSkills=$categoriesWithSkills, " +
                "isFavourite=$isFavourite" +
                ")"
    }


}

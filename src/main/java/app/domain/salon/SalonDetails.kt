/*
 * Extends the salon summary with the full profile Gson reads from JSON, including nested skills,
 * services, location, info and Stripe account. equals and hashCode cover only the fields declared
 * here, in matching order, so inherited summary fields such as id and title play no part in
 * equality. pivotedSkills is an alias over services.
 */
package app.domain.salon

import app.domain.location.LocationAddress
import app.portfolio.model.Portfolio
import app.skills.model.SkillCategory
import com.google.gson.annotations.SerializedName

class SalonDetails : SalonSummary() {

    @SerializedName("skills")
    var skills: List<app.skills.model.PivotedSkill>? = null

    @SerializedName("portfolio")
    var portfolio: List<Portfolio>? = null

    @SerializedName("services")
    var services : List<app.skills.model.SalonSkills>? = null

    @SerializedName("location")
    var location: LocationAddress? = null

    @SerializedName("info")
    var info: SalonInfo? = null

    /**
     * Non-null and 0 by default, so it stays 0 when the JSON has no such key.
     */
    @SerializedName("masters_count")
    var mastersCount: Int = 0

    @SerializedName("big_avatar")
    var bigAvatar: String? = null

    @SerializedName("last_visited_at")
    var lastVisitedAt: String? = null

    @SerializedName("document_status")
    var documentStatus: String? = null

    @SerializedName("stripe_account")
    var stripeAccount: StripeAccount? = null

    @JvmField
    var categoriesWithSkills: List<SkillCategory>? = null

    @JvmField
    var favourite: Boolean = false

    /**
     * Compares the fields declared in this class one by one, ending with workTimeInterval and
     * timeZone from the bottom of the class. Nested objects such as location and info are compared
     * with their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SalonDetails) return false

        if (skills != other.skills) return false
        if (portfolio != other.portfolio) return false
        if (services != other.services) return false
        if (location != other.location) return false
        if (info != other.info) return false
        if (mastersCount != other.mastersCount) return false
        if (bigAvatar != other.bigAvatar) return false
        if (lastVisitedAt != other.lastVisitedAt) return false
        if (documentStatus != other.documentStatus) return false
        if (stripeAccount != other.stripeAccount) return false
        if (categoriesWithSkills != other.categoriesWithSkills) return false
        if (favourite != other.favourite) return false
        if (workTimeInterval != other.workTimeInterval) return false
        if (timeZone != other.timeZone) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from 0 instead of a field's hash and folds in the same fields as equals, in the
        // same order, so equal details always hash alike.
        var result = 0
        result = 31 * result + (skills?.hashCode() ?: 0)
        result = 31 * result + (portfolio?.hashCode() ?: 0)
        result = 31 * result + (services?.hashCode() ?: 0)
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + (info?.hashCode() ?: 0)
        result = 31 * result + mastersCount
        result = 31 * result + (bigAvatar?.hashCode() ?: 0)
        result = 31 * result + (lastVisitedAt?.hashCode() ?: 0)
        result = 31 * result + (documentStatus?.hashCode() ?: 0)
        result = 31 * result + (stripeAccount?.hashCode() ?: 0)
        result = 31 * result + (categoriesWithSkills?.hashCode() ?: 0)
        // favourite adds 1 when true and 0 when false.
        result = 31 * result + (if (favourite) 1 else 0)
        result = 31 * result + (workTimeInterval?.hashCode() ?: 0)
        result = 31 * result + (timeZone?.hashCode() ?: 0)
        return result
    }

    /**
     * The text begins with Salon and leaves out workTimeInterval and timeZone, though equals
     * compares both.
     */
    override fun toString(): String {
        return "Salon(" +
                "skills=$skills, " +
                "portfolioList=$portfolio, " +
                "services=$services, " +
                "location=$location, " +
                "salonInfo=$info, " +
                "mastersCount=$mastersCount, " +
                "bigAvatar=$bigAvatar, " +
                "lastVisitedAt=$lastVisitedAt, " +
                "documentStatus=$documentStatus, " +
                "stripeAccount=$stripeAccount, " +
                "categoriesWithSkills=$categoriesWithSkills, " +
                "isFavourite=$favourite" +
                ")"
    }

    /** The salon's own services, under the name the salon profile reads them by. */
    var pivotedSkills: List<app.skills.model.SalonSkills>?
        get() = services
        set(value) {
            // Writes through to services, so both names share one list. With no backing field, the
            // alias is invisible to Gson, which maps fields.
            services = value
        }

    /** The salon's working hours as text, shown with [timeZone] on the salon profile; none when absent. */
    @SerializedName("work_time_interval")
    var workTimeInterval: String? = null

    @SerializedName("time_zone")
    var timeZone: String? = null
}

package utils

/**
 * The referral programme's amounts in one currency: what the inviting user gets for a friend who
 * signs up ([referrer]), what the friend gets ([referral]), and the bonus each of them gets after
 * the friend's first appointment ([bonus]).
 *
 * The amounts were constants of the build and are not known here, so no currency has an entry yet:
 * every amount reads 0.0, the value the screens already show for a currency without one.
 */
enum class ReferralBonus(val currencyId: Int, val referrer: Double, val referral: Double, val bonus: Double) {
    ;

    companion object {

        private fun of(currencyId: Int?): ReferralBonus? = values().firstOrNull { it.currencyId == currencyId }

        fun referrerAmount(currencyId: Int?): Double = of(currencyId)?.referrer ?: 0.0

        fun referralAmount(currencyId: Int?): Double = of(currencyId)?.referral ?: 0.0

        fun bonusAmount(currencyId: Int?): Double = of(currencyId)?.bonus ?: 0.0

        /** The most one invitation brings the two of them: both sign-up amounts and both bonuses. */
        fun totalAmount(currencyId: Int?): Double =
            referrerAmount(currencyId) + referralAmount(currencyId) + 2 * bonusAmount(currencyId)
    }
}

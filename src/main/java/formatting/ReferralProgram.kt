package formatting

/**
 * The referral programme as the master profile shows it.
 */
object ReferralProgram {
    /**
     * The bonus a referral brings in a currency. The amounts per currency are not in the code, so
     * no currency has one yet and the profile offers 0.
     */
    enum class Bonus(val currencyId: Int, val amount: Double)
}

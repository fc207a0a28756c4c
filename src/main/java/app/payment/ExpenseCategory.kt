/*
 * Enumerates expense categories, each pairing a numeric code with the string resource used as its
 * label.
 */
package app.payment

import com.selbenia.feelqueen.R

enum class ExpenseCategory(val code: Int, val labelRes: Int) {
    CONSUMABLES(1, R.string.consumables),
    ADVERTISING(2, R.string.advertising),
    RENT(3, R.string.rent),
    EQUIPMENT(4, R.string.equipment),
    EDUCATION(5, R.string.education),
    SERVICE(6, R.string.service),
    GOODS(7, R.string.goods),
    OTHER(8, R.string.other),
    /**
     * Codes do not follow declaration order (12 comes before 10 and 11), so ordinal and code
     * differ; look categories up by code.
     */
    REFERRAL_CASHBACK(12, R.string.d_bonus_cashback),
    REFERRAL_BONUS_IN(10, R.string.referral),
    REFERRAL_BONUS_OUT(11, R.string.discount)
}

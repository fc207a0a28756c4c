package app.payment

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.selbenia.feelqueen.R

/**
 * What a payment account is shown as: cash (type 1), Google Pay (type 5), or a card by the brand
 * the server reports for it, with its logo and name.
 */
enum class CardBrand(
    private val codes: List<String>,
    @DrawableRes val logoRes: Int?,
    @StringRes val nameRes: Int
) {
    CASH(listOf(), R.drawable.ic_card_cash, R.string.generic_cash),
    GOOGLE_PAY(listOf(), R.drawable.ic_card_google_pay, R.string.event_details_payment_type_google_pay_title),
    VISA(listOf("visa"), R.drawable.ic_card_visa, R.string.card_brand_visa),
    MASTERCARD(listOf("mastercard", "master card", "master"), R.drawable.ic_card_mastercard, R.string.card_brand_mastercard),
    AMEX(listOf("amex", "american express", "american_express"), R.drawable.ic_card_amex, R.string.card_brand_amex),
    DISCOVER(listOf("discover"), R.drawable.ic_card_discover, R.string.card_brand_discover),
    JCB(listOf("jcb"), R.drawable.ic_card_jcb, R.string.card_brand_jcb),
    DINERS(listOf("diners", "diners club", "diners_club"), R.drawable.ic_card_diners, R.string.card_brand_diners),
    UNIONPAY(listOf("unionpay", "union pay"), R.drawable.ic_card_unionpay, R.string.card_brand_unionpay),
    UNKNOWN(listOf(), R.drawable.ic_card_unknown, R.string.card_brand_unknown);

    /** The logo, under the name the payment screens read. */
    val iconRes: Int? get() = logoRes

    companion object {

        /**
         * Account type 1 is cash and 5 Google Pay; any other type is a card, matched by its
         * brand ignoring case, and UNKNOWN when no brand matches.
         */
        fun from(type: Int?, brand: String?): CardBrand = when (type) {
            1 -> CASH
            5 -> GOOGLE_PAY
            else -> {
                val code = brand?.trim()?.lowercase()
                values().firstOrNull { code != null && code in it.codes } ?: UNKNOWN
            }
        }

        /** The same lookup, under the name the balance screen calls. */
        fun getCardTypeFromParams(type: Int?, brand: String?): CardBrand = from(type, brand)
    }
}

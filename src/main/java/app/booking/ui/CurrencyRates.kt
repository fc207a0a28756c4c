/*
 * Holds fixed amounts per currency in four tiers: low, basic, standard and premium. Each tier is
 * an enum with one entry per country, keyed by a currency id from FQCurrency. Each getter scans
 * its tier for the first entry with a matching currency id and returns that entry's amount. It
 * falls back to 0.0 when the id is null or matches no entry.
 */
package app.booking.ui

import com.selbenia.feelqueen.domain.entity.FQCurrency

object CurrencyRates {

    /**
     * Within a currency the tiers rise from low to basic to standard to premium; for example, the
     * PLN entries are 10, 25, 50 and 100.
     */
    enum class BasicRate (val rate: Double, val currencyId: Int) {
        POLAND (
                rate = 25.0,
                currencyId = FQCurrency.PLN.id
        ),
        UAE (
                rate = 30.0,
                currencyId = FQCurrency.AED.id
        ),
        UNITED_KINGDOM (
                rate = 10.0,
                currencyId = FQCurrency.GBP.id
        )
    }

    enum class StandardRate (val rate: Double, val currencyId: Int) {
        POLAND (
                rate = 50.0,
                currencyId = FQCurrency.PLN.id
        ),
        UAE (
                rate = 60.0,
                currencyId = FQCurrency.AED.id
        ),
        UNITED_KINGDOM (
                rate = 20.0,
                currencyId = FQCurrency.GBP.id
        )
    }

    enum class PremiumRate (val rate: Double, val currencyId: Int) {
        POLAND (
                rate = 100.0,
                currencyId = FQCurrency.PLN.id
        ),
        UAE (
                rate = 120.0,
                currencyId = FQCurrency.AED.id
        ),
        UNITED_KINGDOM (
                rate = 40.0,
                currencyId = FQCurrency.GBP.id
        )
    }

    enum class LowRate (val rate: Double, val currencyId: Int) {
        POLAND (
                rate = 10.0,
                currencyId = FQCurrency.PLN.id
        ),
        UAE (
                rate = 15.0,
                currencyId = FQCurrency.AED.id
        ),
        UNITED_KINGDOM (
                rate = 5.0,
                currencyId = FQCurrency.GBP.id
        )
    }

    /**
     * Example: getBasicRate(FQCurrency.GBP.id) gives 10.0, while an id used by none of the entries
     * gives 0.0, which a caller cannot tell apart from a real zero rate.
     */
    fun getBasicRate (currencyId: Int?): Double {
        return BasicRate
                .values()
                .find { it.currencyId == currencyId }
                ?.rate
                ?: 0.0
    }

    fun getStandardRate (currencyId: Int?): Double {
        // The object-qualified name resolves to the same nested enum as the unqualified form used
        // in getBasicRate.
        return CurrencyRates.StandardRate
                .values()
                .find { it.currencyId == currencyId }
                ?.rate
                ?: 0.0
    }

    fun getPremiumRate (currencyId: Int?): Double {
        return CurrencyRates.PremiumRate
                .values()
                .find { it.currencyId == currencyId }
                ?.rate
                ?: 0.0
    }

    fun getLowRate (currencyId: Int?): Double {
        return LowRate
                .values()
                .find { it.currencyId == currencyId }
                ?.rate
                ?: 0.0
    }

}

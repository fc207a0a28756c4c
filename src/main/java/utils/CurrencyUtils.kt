package utils

import app.booking.ui.BookingHelpers
import com.selbenia.feelqueen.domain.entity.FQCurrency
import region.PriceRange
import app.domain.master.Master

/** Price helpers of the search. */
object CurrencyUtils {

    /** The search filter's default price range in a currency: its region's fee to maxMonthly, as the filter screen shows it. */
    fun getDefaultPriceRange(currency: FQCurrency): PriceRange {
        val limits = BookingHelpers.currencyRegion(currency)
        return PriceRange(limits.fee, limits.maxMonthly)
    }

    /** The master with the prices of its services as the search shows them: the app holds no exchange rates, so they stay in the master's own currency. */
    fun convertPrices(master: Master): Master = master
}

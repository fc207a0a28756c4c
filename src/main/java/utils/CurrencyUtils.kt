package utils

import app.booking.ui.BookingHelpers
import com.selbenia.feelqueen.domain.entity.FQCurrency
import region.PriceRange

/** Price helpers of the search. */
object CurrencyUtils {

    /** The search filter's default price range in a currency: its region's fee to maxMonthly, as the filter screen shows it. */
    fun getDefaultPriceRange(currency: FQCurrency): PriceRange {
        val limits = BookingHelpers.currencyRegion(currency)
        return PriceRange(limits.fee, limits.maxMonthly)
    }
}

/*
 * Period filter choices for the advert list, each giving its label as a string resource id.
 */
package advertlist

import app.result.ResIdProvider
import com.selbenia.feelqueen.R

enum class AdvertPeriodFilter(override val resId: Int) : ResIdProvider {
    ALL(R.string.advert_period_filter_all),
    PENDING(R.string.advert_period_filter_active),
    PAST(R.string.advert_period_filter_past)
}

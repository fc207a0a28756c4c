package advertlist

import app.result.ResIdProvider
import com.selbenia.feelqueen.R

/**
 * The advert feed's tabs, in the order the presenter indexes them: all adverts, adverts nearby,
 * and the hair-style category (id 2). Each maps to its label's string resource.
 */
enum class AdvertFeedTab(override val resId: Int) : ResIdProvider {
    ALL(R.string.advert_period_filter_all),
    NEAR(R.string.service_providers_nearby),
    HAIR_STYLE(R.string.advert_feed_tab_hair_style)
}

/*
 * Advert types, each paired with the string sent to the server and with UI string resources; resId
 * fulfils ResIdProvider, and chipResId is a separate optional resource.
 */
package com.selbenia.feelqueen.domain.entity.advert

import androidx.annotation.StringRes
import app.result.ResIdProvider
import com.selbenia.feelqueen.R

enum class AdvertOption(val id: Int, val serverStr: String, @StringRes override val resId: Int, @StringRes val chipResId: Int?) : ResIdProvider {

    /**
     * These three entries use negative ids, which keeps them apart from the positive ids 1 to 5 of
     * the advert types below.
     */
    SHOW_ALL(-102, "show_all", R.string.advert_option_show_all, R.string.advert_chip_filter_all),
    /**
     * This is the only entry with no chip resource, so chipResId is null only here.
     */
    SELECT_TYPE(-101, "select_type", R.string.add_advert_ad_type_hint, null),
    FREE(-100, "free", R.string.advert_option_free, R.string.advert_chip_filter_free),

    SEARCH_MODEL(1, "search_model", R.string.advert_type_search_model, R.string.advert_chip_filter_search_model),
    AD_CAMPAIGN(2, "ad_campaign", R.string.advert_type_service_advertising, R.string.advert_chip_filter_advertising),
    FREE_TIME(3, "free_time", R.string.advert_type_free_time, R.string.advert_chip_filter_free_time),
    DISCOUNT(4, "discount", R.string.advert_type_discount, R.string.advert_chip_filter_discount),
    BEAUTY_POST(5, "beauty_post", R.string.advert_type_beauty_post, R.string.advert_chip_filter_beauty_post);

    companion object

}

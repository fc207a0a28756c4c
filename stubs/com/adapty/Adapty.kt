// Stand-in for the Adapty SDK (not served; subscriptions are billed through Adapty's server and
// Google Play, neither of which this machine has). It answers unpaid: the profile it keeps has
// no access level, and paywalls, products, purchases and restores fail as they do offline.
package com.adapty

import android.app.Activity
import android.content.Context
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProfile
import com.adapty.utils.AdaptyError
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback

object Adapty {

    private var apiKey: String? = null
    private var profile: AdaptyProfile? = null

    @JvmStatic
    fun activate(context: Context, apiKey: String) {
        this.apiKey = apiKey
        if (profile == null) profile = AdaptyProfile(emptyMap())
    }

    @JvmStatic
    fun getProfile(callback: ResultCallback<AdaptyResult<AdaptyProfile>>) {
        val current = profile
        callback.onResult(
            if (current != null) AdaptyResult.Success(current) else AdaptyResult.Error(notActivated())
        )
    }

    @JvmStatic
    @JvmOverloads
    fun getPaywall(id: String, locale: String? = null, callback: ResultCallback<AdaptyResult<AdaptyPaywall>>) {
        callback.onResult(AdaptyResult.Error(if (apiKey == null) notActivated() else offline()))
    }

    @JvmStatic
    fun getPaywallProducts(paywall: AdaptyPaywall, callback: ResultCallback<AdaptyResult<List<AdaptyPaywallProduct>>>) {
        callback.onResult(AdaptyResult.Error(offline()))
    }

    @JvmStatic
    fun makePurchase(activity: Activity, product: AdaptyPaywallProduct, callback: ResultCallback<AdaptyResult<AdaptyProfile?>>) {
        callback.onResult(AdaptyResult.Error(AdaptyError("Billing is unavailable")))
    }

    @JvmStatic
    fun restorePurchases(callback: ResultCallback<AdaptyResult<AdaptyProfile>>) {
        callback.onResult(AdaptyResult.Error(AdaptyError("Billing is unavailable")))
    }

    private fun notActivated() = AdaptyError("Adapty was not activated")

    private fun offline() = AdaptyError("No connection to the Adapty server")
}

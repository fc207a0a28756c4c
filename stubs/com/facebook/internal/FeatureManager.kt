// Stand-in for the Facebook SDK's feature switches (see com.facebook.FacebookSdk): the switches come from Facebook's server, which can't be reached here, so every checked feature answers off.
package com.facebook.internal

object FeatureManager {
    enum class Feature { Instrument, CrashReport, ErrorReport, AnrReport, CrashShield, ThreadCheck }

    fun interface Callback {
        fun onCompleted(enabled: Boolean)
    }

    fun isEnabled(feature: Feature): Boolean = false

    fun checkFeature(feature: Feature, callback: Callback) {
        callback.onCompleted(isEnabled(feature))
    }
}

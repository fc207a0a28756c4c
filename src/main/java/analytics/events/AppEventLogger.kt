/*
 * Decides, through isRestricted, whether restricted event handling applies. It reports true only
 * when the limit-event-and-data-usage flag for the application context is off, data processing is
 * not restricted and ProviderChecker.resolve returns a non-null value for that context. The lookup
 * result is kept in ProviderChecker.enabled, state shared with later calls, so resolve runs again
 * only while no result has been stored. Each failure is logged through ErrorLogger and reported as
 * false.
 */
package analytics.events

import com.facebook.FacebookSdk as FacebookHelper
import com.google.android.gms.internal.play_billing.w3_2
import com.facebook.internal.Utility as AdvertisingState
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper as ProviderChecker
import crashguard.ErrorLogger

internal object AppEventLogger {

    private val restrictedEvents = w3_2.H(arrayOf(
        "fb_mobile_purchase",
        "StartTrial",
        "Subscribe"
    ))

    /**
     * Returns true only when the SDK is not initialized, the advertising state is not limited
     * and the cached provider lookup found a provider.
     */
    @JvmStatic
    fun isRestricted(): Boolean {
        // If ErrorLogger reports this object as disabled, the method answers false before it makes
        // any SDK call.
        if (ErrorLogger.isDisabled(AppEventLogger::class.java)) {
            return false
        }
        try {
            var restricted = false
            // Both conditions must be off. If either one is on, restricted stays false and the
            // provider is never looked up.
            if (!FacebookHelper.getLimitEventAndDataUsage(FacebookHelper.getApplicationContext()) && !AdvertisingState.isDataProcessingRestricted()) {
                // A disabled ProviderChecker also leaves the answer false and skips the lookup.
                if (!ErrorLogger.isDisabled(ProviderChecker::class.java)) {
                    try {
                        // The lookup result is computed once and cached
                        if (ProviderChecker.enabled == null) {
                            val context = FacebookHelper.getApplicationContext()
                            // Stores true for a non-null result and false for null. If resolve
                            // throws, enabled stays null and the next call tries again.
                            ProviderChecker.enabled = ProviderChecker.resolve(context) != null
                        }
                        if (ProviderChecker.enabled == true) {
                            restricted = true
                        }
                    } catch (e: Throwable) {
                        // The error is logged against ProviderChecker, and restricted is still
                        // false here, so the method returns false.
                        ErrorLogger.logError(ProviderChecker::class.java, e)
                    }
                }
            }
            return restricted
        } catch (e: Throwable) {
            ErrorLogger.logError(AppEventLogger::class.java, e)
            return false
        }
    }

}

package analytics

import com.amplitude.api.Amplitude
import com.selbenia.feelqueen.FQApplication

/**
 * The app's event tracking. Screen and button events ("MAIN_Screen_PAGE_START") go through the
 * one instance to Amplitude, which FQApplication starts; action counters ("share_profile",
 * "..._count") go to Firebase Analytics.
 */
class Analytics private constructor() {

    fun logEvent(event: String) {
        Amplitude.getInstance().logEvent(event)
    }

    companion object {

        private val instance = Analytics()

        @JvmStatic
        fun getInstance(): Analytics = instance

        /**
         * Counts one action in Firebase Analytics.
         */
        fun logEvent(action: String) {
            FQApplication.analytics.logEvent(action, null)
        }
    }
}

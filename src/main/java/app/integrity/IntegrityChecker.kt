/*
 * Asks the integrity detector whether a user-agent string looks tampered with and returns a
 * Boolean. Any Throwable is logged through ErrorLogger, and the outer catch then returns false.
 * When ErrorLogger reports this object as disabled, it returns false without calling the detector.
 */
package app.integrity

import crashguard.ErrorLogger
import app.security.IntegrityDetector

object IntegrityChecker {

    var checkEnabled: Boolean = false
    var checkDisabled: Boolean = false

    /**
     * Runs the integrity detection model on the given [userAgent] string.
     * Returns whether the model's verdict differs from "none".
     */
    fun isTampered(userAgent: String): Boolean {
        if (ErrorLogger.isDisabled(this)) return false
        return try {
            var verdict: String? = null
            if (!ErrorLogger.isDisabled(this)) {
                try {
                    // The detector gets one all-zero row of 30 floats together with the single
                    // text input.
                    val signals = FloatArray(30) { 0.0f }
                    val results = IntegrityDetector.detect(
                        IntegrityDetector.Feature.MTML_INTEGRITY_DETECT,
                        arrayOf(signals),
                        arrayOf(userAgent)
                    )
                    // If the result array is null, or its first entry is null, the verdict becomes
                    // "none", so the method returns false.
                    verdict = if (results != null) results[0] ?: "none" else "none"
                } catch (t: Throwable) {
                    // If detect throws, the verdict stays null, so the comparison below yields
                    // true.
                    ErrorLogger.logError(this, t)
                }
            }
            "none" != verdict
        } catch (t: Throwable) {
            ErrorLogger.logError(this, t)
            false
        }
    }
}

// Stand-in for the Facebook SDK's suggested-events click listener (obfuscated `cd.f`): the screen it
// watches (x, its name) and the handling of a predicted event, which goes to the in-memory
// suggestions.ButtonClickTracker; nothing is sent.
package cd

import suggestions.ButtonClickTracker

class f_2(@JvmField val x: String) {
    object a_2 {
        /** Hands on an event the model predicted for a tap on a button with this text. */
        @JvmStatic
        fun c(predictedEvent: String, buttonText: String, denseFeatures: FloatArray) {
            ButtonClickTracker.logPredictedEvent(predictedEvent, buttonText, denseFeatures)
        }
    }
}

// Stand-in for the Facebook SDK's suggested-events prediction history (obfuscated `cd.b`): the event
// predicted for each view path, kept in memory for the process.
package cd

object b_2 {
    private val predictions = HashMap<String, String>()

    /** Remembers the event predicted for the view at this path. */
    @JvmStatic
    @Synchronized
    fun a(pathId: String, predictedEvent: String) {
        predictions[pathId] = predictedEvent
    }
}

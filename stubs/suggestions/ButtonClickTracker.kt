// Stand-in for the Facebook SDK's suggested-events button tracker, merged into DispatchRunnable by R8; records the predicted events in memory and sends nothing.
package suggestions

object ButtonClickTracker {
    private val logged = ArrayList<Pair<String, String>>()

    @Synchronized
    fun logPredictedEvent(eventName: String, buttonText: String, features: FloatArray) {
        logged.add(eventName to buttonText)
    }
}

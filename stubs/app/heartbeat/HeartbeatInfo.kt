// Stand-in for Firebase's heartbeat record (R8 merged the heartbeat payload into
// app.repository.BackgroundQueryTask under these names): one user agent and the dates it was used.
package app.heartbeat

class HeartbeatInfo(private val userAgent: String, private val usedDates: List<String>) {
    fun getUserAgent(): String = userAgent

    fun getUsedDates(): List<String> = usedDates
}

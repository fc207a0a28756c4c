// Stand-in for Firebase's heartbeat storage (see HeartbeatInfo): the dates each user agent was used,
// kept in memory.
package app.heartbeat

class HeartbeatStorage {
    private val dates = LinkedHashMap<String, MutableList<String>>()

    @Synchronized
    fun storeHeartbeat(userAgent: String, date: String) {
        val list = dates.getOrPut(userAgent) { ArrayList() }
        if (date !in list) list.add(date)
    }

    @Synchronized
    fun getAllHeartbeats(): List<HeartbeatInfo> = dates.map { (agent, used) -> HeartbeatInfo(agent, ArrayList(used)) }

    @Synchronized
    fun deleteAllHeartbeats() {
        dates.clear()
    }
}

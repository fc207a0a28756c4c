// Stand-in for datatransport's upload reply, merged into CallbackHandler by R8: reads how long the server asks the client to wait before the next upload.
package logbatch

import org.json.JSONObject
import java.io.Reader

class ServerReply(val nextRequestMillis: Long) {
    companion object {
        fun parse(reader: Reader): ServerReply {
            val text = reader.readText()
            val json = if (text.isBlank()) JSONObject() else JSONObject(text)
            return ServerReply(json.optString("nextRequestWaitMillis", "0").toLongOrNull() ?: 0L)
        }
    }
}

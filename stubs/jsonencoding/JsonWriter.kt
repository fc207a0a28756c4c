// Stand-in for Firebase encoders' JSON writer, merged into CallbackHandler by R8: writes maps, lists, strings, numbers and booleans as JSON, other objects through the configured encoders.
package jsonencoding

import com.google.firebase.encoders.EncodingException
import org.json.JSONArray
import org.json.JSONObject
import java.io.Writer

fun interface ObjectEncoder {
    fun encode(value: Any, into: JSONObject)
}

fun interface ValueEncoder {
    fun encode(value: Any): Any?
}

/** The encoders a data encoder was built with. */
class EncoderConfig(
    val objectEncoders: Map<Class<*>, ObjectEncoder> = emptyMap(),
    val valueEncoders: Map<Class<*>, ValueEncoder> = emptyMap(),
    val fallbackEncoder: ObjectEncoder = ObjectEncoder { value, _ ->
        throw EncodingException("Couldn't find encoder for type " + value.javaClass.canonicalName)
    },
    val ignoreNullValues: Boolean = false
)

/** The data encoder an upload backend writes its requests with. */
class DataEncoder(val config: EncoderConfig = EncoderConfig())

class JsonWriter(
    val writer: Writer,
    private val objectEncoders: Map<Class<*>, ObjectEncoder>,
    private val valueEncoders: Map<Class<*>, ValueEncoder>,
    private val fallbackEncoder: ObjectEncoder,
    private val ignoreNullValues: Boolean
) {
    fun add(value: Any?): JsonWriter {
        writer.write(toJson(value).toString())
        return this
    }

    fun finish() {
        writer.flush()
    }

    private fun toJson(value: Any?): Any = when (value) {
        null -> JSONObject.NULL
        is String, is Number, is Boolean -> value
        is Map<*, *> -> JSONObject().also { json ->
            value.forEach { (key, item) -> if (item != null || !ignoreNullValues) json.put(key.toString(), toJson(item)) }
        }
        is Collection<*> -> JSONArray().also { json -> value.forEach { json.put(toJson(it)) } }
        else -> valueEncoders[value.javaClass]?.let { toJson(it.encode(value)) }
            ?: JSONObject().also { json -> (objectEncoders[value.javaClass] ?: fallbackEncoder).encode(value, json) }
    }
}

/*
 * Stores each JsonElement it is called with in the shared ObjectRef, replacing the earlier one.
 */
package json

import kotlinx.serialization.json.JsonElement
import kotlin.jvm.internal.Ref

class ValueSetter(val result: Ref.ObjectRef<JsonElement>) : (JsonElement) -> Unit {
    override fun invoke(newValue: JsonElement) {
        result.element = newValue
    }
}

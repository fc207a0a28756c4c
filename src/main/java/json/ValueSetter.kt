package json

import element.Element
import kotlin.jvm.internal.Ref

/**
 * Each call overwrites the shared ref, so the holder sees only the last element.
 */
class ValueSetter(val result: Ref.ObjectRef<Element>) : (Element) -> Unit {
    override fun invoke(newValue: Element) {
        result.element = newValue
    }
}

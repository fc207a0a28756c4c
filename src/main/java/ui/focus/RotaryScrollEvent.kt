/*
 * Value type for one rotary scroll event, carrying vertical and horizontal pixel deltas and an
 * uptime timestamp, with equality, hashing and text built from all three fields.
 */
package ui.focus

/**
 * 旋转事件
 */
class RotaryScrollEvent(
    val verticalScrollPixels:Float,
    val horizontalScrollPixels:Float,
    val uptimeMillis:Long
): j1.a_2 {

    override fun equals(other: Any?): Boolean {
        return other is RotaryScrollEvent &&
            other.verticalScrollPixels == verticalScrollPixels &&
            other.horizontalScrollPixels == horizontalScrollPixels &&
            other.uptimeMillis == uptimeMillis
    }

    override fun hashCode(): Int {
        // Folds the three field hashes with a multiplier of 31; e.g. 0f, 0f and uptimeMillis 5
        // give 0, then 0, then 5, and larger values wrap around Int without error.
        var result = verticalScrollPixels.hashCode()
        result = 31 * result + horizontalScrollPixels.hashCode()
        result = 31 * result + uptimeMillis.hashCode()
        return result
    }

    override fun toString(): String {
        return "RotaryScrollEvent(verticalScrollPixels=" + verticalScrollPixels +
            ",horizontalScrollPixels=" + horizontalScrollPixels +
            ",uptimeMillis=" + uptimeMillis + ")"
    }
}

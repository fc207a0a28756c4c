package app.physics

import app.util.velocityOf

/**
 * Two-dimensional velocity, in pixels per second.
 */
@kotlin.jvm.JvmInline
public value class Velocity(
    /**
     * The packed value of this velocity.
     */
    public val packedValue: Long
) {
    /**
     * The horizontal component of this [Velocity], in pixels per second.
     */
    public val x: Float
        get() = Float.fromBits((packedValue shr 32).toInt())

    /**
     * The vertical component of this [Velocity], in pixels per second.
     */
    public val y: Float
        get() = Float.fromBits((packedValue and 0xffffffffL).toInt())

    /**
     * Each component is computed separately, so x and y never mix; (3, 4) minus (1, 1) gives (2,
     * 3).
     */
    public operator fun minus(other: Velocity): Velocity = velocityOf(x - other.x, y - other.y)

    public operator fun plus(other: Velocity): Velocity = velocityOf(other.x + x, other.y + y)

    /**
     * Returns a human-readable string for this [Velocity].
     */
    override fun toString(): String {
        // Reads each component once, because every access unpacks the bits again.
        val x = x
        val y = y
        return "($x, $y) px/sec"
    }

    public companion object {
        /**
         * A velocity with zero magnitude.
         */
        public val Zero: Velocity = velocityOf(0.0f, 0.0f)
    }
}

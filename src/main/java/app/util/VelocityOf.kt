package app.util

import app.physics.Velocity

/**
 * A velocity from its components in pixels per second: x in the high 32 bits, y in the low ones,
 * the way Velocity reads them back.
 */
fun velocityOf(x: Float, y: Float): Velocity =
    Velocity((x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL))

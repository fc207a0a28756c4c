/*
 * Holds one mutable integer count, starting at zero, that is changed in place.
 */
package app.counter

data class DeltaCounter(var count: Int = 0)

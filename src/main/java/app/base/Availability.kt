/*
 * Contract for anything that can report whether it is currently available.
 */
package app.base

interface Availability {

    fun isAvailable() : Boolean
}

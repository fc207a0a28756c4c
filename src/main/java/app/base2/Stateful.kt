/*
 * Declares the contract for components that can clear their state and handle back presses.
 */
package app.base2

interface Stateful {

    fun resetState()

    fun handleBack(): Boolean
}

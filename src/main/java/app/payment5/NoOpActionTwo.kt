/*
 * Does nothing when invoked; the completion dialog takes it as its second callback.
 */
package app.payment5

object NoOpActionTwo : () -> Unit {
    override fun invoke() {}
}

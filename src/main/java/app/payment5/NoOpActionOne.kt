/*
 * Does nothing when invoked; the completion dialog takes it as a button callback.
 */
package app.payment5

object NoOpActionOne : () -> Unit {
    override fun invoke() {}
}

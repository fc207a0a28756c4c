/*
 * Does nothing when invoked; the expired dialog uses it for its no button.
 */
package app.payment5

object NoOpActionThree : () -> Unit {
    override fun invoke() {}
}

/*
 * Calls the presenter's connect-pay step when the expired-connection dialog's OK is pressed.
 */
package app.payment5

class ConnectPayDialogAction(
    private val owner: NorriVexInfoFragment
) : () -> Unit {
    override fun invoke() {
        owner.presenter.onConnectPayClicked()
    }
}

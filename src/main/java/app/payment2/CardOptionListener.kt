/*
 * Forwards a checkbox toggle to the owner's presenter as a card selection, passing the new state
 * with checkboxCard's checked state, which reads as false while that view is absent.
 */
package app.payment2

import android.widget.CompoundButton
import kotlinx.android.synthetic.main.fragment_register_payment_accounts.*

internal class CardOptionListener(private val owner: PaymentAccountsFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        owner.apply {
            val cardCheckBox = checkboxCard

            presenter.setCardSelection(isChecked, cardCheckBox?.isChecked ?: false)
        }
    }
}

/*
 * Routes a checkbox toggle by position. At 0 the owner is treated as a PaymentAccountsFragment and
 * a cash selection is sent with checkboxCash's state; any other value treats it as a
 * PaymentMethodsFragment and calls onCardSelectionChanged with checkboxCard's state.
 */
package app.payment2

import android.widget.CompoundButton
import app.payment3.PaymentMethodsFragment
import app.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_register_payment_accounts.*

internal class PaymentOptionListener(private val owner: BaseFragment, private val position: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        // position must match the owner's real type, or the cast throws ClassCastException on the
        // first toggle.
        when (position) {
            0 -> (owner as PaymentAccountsFragment).apply {
                val cashCheckBox = checkboxCash

                presenter.setCashSelection(isChecked, cashCheckBox?.isChecked ?: false)
            }
            else -> (owner as PaymentMethodsFragment).apply {
                val cardCheckBox = checkboxCard

                getPresenter().onCardSelectionChanged(isChecked, cardCheckBox?.isChecked ?: false)
            }
        }
    }
}

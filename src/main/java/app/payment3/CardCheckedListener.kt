/*
 * Forwards each change of the card checkbox to the fragment's presenter, together with the current
 * state of the cash checkbox. The cash state reads as false when the fragment has no view or the
 * checkbox is missing.
 */
package app.payment3

import android.widget.CheckBox
import android.widget.CompoundButton
import com.selbenia.feelqueen.R

class CardCheckedListener(private val owner: PaymentMethodsFragment) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        owner.getPresenter().onCardSelectionChanged(
            isChecked,
            owner.view?.findViewById<CheckBox>(R.id.checkboxCash)?.isChecked ?: false
        )
    }
}

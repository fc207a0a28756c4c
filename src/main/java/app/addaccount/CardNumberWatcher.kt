/*
 * Passes the card number field's text to the activity's presenter once each edit has been applied,
 * so the presenter can reformat it.
 */
package app.addaccount

import android.text.Editable
import android.text.TextWatcher
import com.selbenia.feelqueen.ui.activities.add_payment_account.AddPaymentAccountActivity

class CardNumberWatcher (val activity: AddPaymentAccountActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        activity.presenter.onCardNumberChanged(s.toString())
    }
}

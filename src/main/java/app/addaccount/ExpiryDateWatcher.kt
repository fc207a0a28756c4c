/*
 * Passes the expiry field's text to the activity's presenter from onTextChanged, during the edit
 * rather than after it as the card number watcher does.
 */
package app.addaccount

import android.text.Editable
import android.text.TextWatcher
import com.selbenia.feelqueen.ui.activities.add_payment_account.AddPaymentAccountActivity

class ExpiryDateWatcher(val activity: AddPaymentAccountActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        activity.presenter.onExpiryChanged(s.toString())
    }

    override fun afterTextChanged(s: Editable) {}
}

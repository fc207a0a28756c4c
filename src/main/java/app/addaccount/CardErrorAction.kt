/*
 * When invoked, opens the stored url through the given activity's openLink.
 */
package app.addaccount

import com.selbenia.feelqueen.ui.activities.add_payment_account.AddPaymentAccountActivity

class CardErrorAction(val activity: AddPaymentAccountActivity, val url: String) :
    () -> Unit {
    override fun invoke() {
        activity.openLink(url)
    }
}
